package io.github.torririx.nephalem.core

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale

/**
 * [ReleaseClient] fala com a API do GitHub Releases, baixa (com progresso) e
 * verifica integridade.
 *
 * A verificação de integridade tenta, nessa ordem:
 *  1. Sidecar `<asset>.sha256` por asset.
 *  2. Um `SHA256SUMS` (ou `SHA256SUMS.txt`) na release.
 */
class ReleaseClient(
    private val repo: String,
    private val userAgent: String,
    /** Base da API; `NEPHALEM_RELEASES_API` aponta para outro servidor (ex.: um local). */
    private val apiUrl: String = System.getenv("NEPHALEM_RELEASES_API") ?: "https://api.github.com",
) {
    /** Última **publicação** do repo. null se não houver. */
    fun latest(): ReleaseInfo? {
        val conn = open("${apiUrl.trimEnd('/')}/repos/$repo/releases/latest")
        conn.setRequestProperty("Accept", "application/vnd.github+json")
        return try {
            if (conn.responseCode == 404) return null
            if (conn.responseCode !in 200..299) {
                throw IOException("HTTP ${conn.responseCode}")
            }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            parse(body)
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Baixa [asset] para [target]. [onProgress] recebe 0..1 (ou null se o tamanho
     * for desconhecido). [isCancelled] aborta cedo.
     */
    fun download(
        asset: ReleaseAsset,
        target: File,
        isCancelled: () -> Boolean,
        onProgress: (Float?) -> Unit,
    ) {
        target.parentFile?.mkdirs()
        val conn = open(asset.url)
        try {
            if (conn.responseCode !in 200..299) {
                throw IOException("${tr("Download falhou", "Download failed", "La descarga falló")} " +
                    "(HTTP ${conn.responseCode})")
            }
            val total = conn.contentLengthLong.takeIf { it > 0 } ?: asset.size
            var done = 0L
            var lastEmit = 0L
            conn.inputStream.use { input ->
                target.outputStream().use { out ->
                    val buf = ByteArray(128 * 1024)
                    while (true) {
                        if (isCancelled()) throw InterruptedException(
                            tr("Cancelado", "Cancelled", "Cancelado"))
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        val now = System.nanoTime()
                        if (now - lastEmit > 100_000_000L) { // ~10x/s
                            lastEmit = now
                            onProgress(if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else null)
                        }
                    }
                }
            }
            onProgress(1f)
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Verifica o SHA-256 de [file] (descrito por [asset] da [release]). Sem nenhum
     * hash publicado, não há o que verificar e retorna. Se houver divergência,
     * apaga [file] e lança.
     */
    fun verifySha256(release: ReleaseInfo, asset: ReleaseAsset, file: File) {
        val expected = expectedHash(release, asset) ?: return // sem hash publicado → pula
        if (sha256(file) != expected) {
            file.delete()
            throw IOException(tr(
                "O arquivo baixado está corrompido (SHA-256 não confere)",
                "The downloaded file is corrupted (SHA-256 mismatch)",
                "El archivo descargado está dañado (SHA-256 no coincide)",
            ))
        }
    }

    /**
     * Resolve o SHA-256 esperado pelos dois caminhos (sidecar > sums).
     * null = nada publicado para conferir. Se há hash publicado mas ele não pode
     * ser obtido ou lido, lança.
     */
    private fun expectedHash(release: ReleaseInfo, asset: ReleaseAsset): String? {
        val hexSha256 = Regex("[0-9a-f]{64}")

        // 1) Sidecar por arquivo `<asset>.sha256`.
        release.asset { it == "${asset.name.lowercase(Locale.ROOT)}.sha256" }
            ?.let { sums ->
                val text = fetchText(sums.url) ?: throw hashUnavailable()
                return text.trim().split(Regex("\\s+")).firstOrNull()
                    ?.lowercase(Locale.ROOT)?.takeIf(hexSha256::matches)
                    ?: throw hashUnavailable()
            }

        // 2) `SHA256SUMS`.
        release.asset { it == "sha256sums.txt" || it == "sha256sums" }?.let { sums ->
            val text = fetchText(sums.url) ?: throw hashUnavailable()
            return text.lines()
                .map { it.trim().split(Regex("\\s+"), limit = 2) }
                .firstOrNull { it.size == 2 && it[1].trimStart('*').equals(asset.name, ignoreCase = true) }
                ?.get(0)?.lowercase(Locale.ROOT)?.takeIf(hexSha256::matches)
        }

        return null
    }

    private fun hashUnavailable() = IOException(tr(
        "Não foi possível obter o SHA-256 publicado",
        "Could not fetch the published SHA-256",
        "No se pudo obtener el SHA-256 publicado",
    ))

    private fun fetchText(url: String): String? = runCatching {
        val conn = open(url)
        try {
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }.getOrNull()

    private fun open(url: String) = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 20_000
        readTimeout = 60_000
        instanceFollowRedirects = true
        setRequestProperty("User-Agent", userAgent)
    }

    internal fun parse(json: String): ReleaseInfo? {
        val tag = Json.string(json, "tag_name") ?: return null
        val version = SemVer.parse(tag) ?: return null
        val assets = Json.objects(Json.array(json, "assets").orEmpty()).mapNotNull { o ->
            val name = Json.string(o, "name") ?: return@mapNotNull null
            val url = Json.string(o, "browser_download_url") ?: return@mapNotNull null
            ReleaseAsset(name, url, Json.long(o, "size") ?: 0L)
        }
        return ReleaseInfo(
            version = version,
            tag = tag,
            pageUrl = Json.string(json, "html_url") ?: "https://github.com/$repo/releases",
            notes = Json.string(json, "body")?.trim().orEmpty(),
            assets = assets,
        )
    }

    companion object {
        /** SHA-256 de um arquivo, em hex minúsculo. */
        fun sha256(f: File): String {
            val md = MessageDigest.getInstance("SHA-256")
            f.inputStream().use { input ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    md.update(buf, 0, n)
                }
            }
            return md.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
