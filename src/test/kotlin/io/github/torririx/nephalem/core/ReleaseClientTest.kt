package io.github.torririx.nephalem.core

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.github.torririx.nephalem.desktop.BuildInfo
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.Executors
import org.json.JSONObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertDoesNotThrow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Loopback HTTP server for release tests; handler errors (e.g. client hung up) are swallowed. */
internal fun startServer(port: Int, handle: (HttpExchange) -> Unit): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { ex -> ex.use { runCatching { handle(ex) } } }
        executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        start()
    }

internal fun HttpExchange.send(body: String?) {
    if (body == null) return sendResponseHeaders(404, -1)
    val b = body.toByteArray()
    sendResponseHeaders(200, b.size.toLong())
    responseBody.write(b)
}

internal fun releaseJson(base: String, tag: String, vararg assets: String): String = JSONObject(mapOf(
    "tag_name" to tag, "html_url" to "$base/page", "body" to " notes \n",
    "assets" to assets.map { mapOf("name" to it, "browser_download_url" to "$base/dl/$it", "size" to 3) },
)).toString()

class ReleaseClientTest {
    @TempDir lateinit var dir: File
    private val files = mutableMapOf<String, String>()
    private val server = startServer(0) { it.send(files[it.requestURI.path]) }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val client = ReleaseClient("o/r", "test", base)

    @AfterEach fun stop() = server.stop(0)

    private fun sha(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
        .joinToString("") { "%02x".format(it) }

    /** Publishes app.zip ("abc") plus [extra] assets, downloads app.zip and verifies it. */
    private fun fetch(vararg extra: Pair<String, String>): File {
        files.clear()
        val all = listOf("app.zip" to "abc") + extra
        all.forEach { (n, c) -> files["/dl/$n"] = c }
        files["/repos/o/r/releases/latest"] = releaseJson(base, "v1.4.0", *all.map { it.first }.toTypedArray())
        val rel = client.latest()!!
        val f = File(dir, "app.zip")
        client.download(rel.asset { it == "app.zip" }!!, f, { false }, {})
        assertEquals("abc", f.readText())
        client.verifySha256(rel, rel.assets[0], f)
        return f
    }

    @Test fun `parse reads version, tag, page, notes and assets`() {
        val r = client.parse(releaseJson("http://x", "v1.4.0", "a.zip"))!!
        assertEquals(ReleaseInfo(SemVer(1, 4, 0), "v1.4.0", "http://x/page", "notes",
            listOf(ReleaseAsset("a.zip", "http://x/dl/a.zip", 3))), r)
    }

    @Test fun `semver orders tags and rejects non-versions`() {
        assertTrue(SemVer.parse("v1.4.0")!! > SemVer.parse(BuildInfo.VERSION)!!)
        assertNull(SemVer.parse("latest"))
    }

    @Test fun `latest over http, null on 404`() {
        files["/repos/o/r/releases/latest"] = releaseJson(base, "v2.0.1")
        assertEquals(SemVer(2, 0, 1), client.latest()!!.version)
        files.clear()
        assertNull(client.latest())
    }

    @Test fun `sidecar sha256 accepts a matching file`() {
        assertTrue(fetch("app.zip.sha256" to "${sha("abc")}  app.zip\n").isFile)
    }

    @Test fun `sidecar mismatch throws and deletes the file`() {
        val f = File(dir, "app.zip")
        assertThrows(IOException::class.java) { fetch("app.zip.sha256" to "0".repeat(64)) }
        assertFalse(f.exists())
    }

    @Test fun `SHA256SUMS picks the line of the asset`() {
        assertDoesNotThrow { fetch("SHA256SUMS" to "${"0".repeat(64)}  other.zip\n${sha("abc")} *app.zip\n") }
        assertThrows(IOException::class.java) {
            fetch("SHA256SUMS.txt" to "${sha("abc")}  other.zip\n${"0".repeat(64)}  app.zip\n")
        }
    }

    @Test fun `no published hash passes`() {
        assertTrue(fetch().isFile)
    }
}
