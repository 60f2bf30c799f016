package io.github.torririx.nephalem.core

import java.io.File

/**
 * Arquivo ini do motor (`[Section]` e `Key=Value`). Guarda todas as linhas como estão, de modo
 * que um save mantém comentários, seções e chaves que o launcher não conhece; só as chaves
 * escritas com [set] mudam, e as que faltam são acrescentadas no fim da sua seção.
 */
class IniFile private constructor(private val lines: MutableList<String>) {

    fun get(section: String, key: String): String? =
        find(section, key)?.let { lines[it].substringAfter('=').trim() }

    fun getInt(section: String, key: String): Int? = get(section, key)?.toIntOrNull()

    /** O motor escreve 1/0; aceita também true/false. */
    fun getBool(section: String, key: String): Boolean? = when (get(section, key)?.lowercase()) {
        "1", "true" -> true
        "0", "false" -> false
        else -> null
    }

    operator fun set(section: String, key: String, value: Int) = set(section, key, value.toString())

    operator fun set(section: String, key: String, value: Boolean) = set(section, key, if (value) 1 else 0)

    operator fun set(section: String, key: String, value: String) {
        val line = "$key=$value"
        find(section, key)?.let { lines[it] = line; return }
        val start = lines.indexOfFirst { sectionName(it) == section }
        if (start < 0) {
            if (lines.isNotEmpty() && lines.last().isNotBlank()) lines += ""
            lines += "[$section]"
            lines += line
            return
        }
        // Depois da última linha não vazia da seção.
        var end = start + 1
        while (end < lines.size && sectionName(lines[end]) == null) end++
        while (end > start + 1 && lines[end - 1].isBlank()) end--
        lines.add(end, line)
    }

    fun save(file: File) {
        file.parentFile?.mkdirs()
        file.writeText(lines.joinToString("\n", postfix = "\n"))
    }

    private fun find(section: String, key: String): Int? {
        var current: String? = null
        lines.forEachIndexed { i, raw ->
            val name = sectionName(raw)
            if (name != null) current = name
            else if (current == section && '=' in raw && !isComment(raw) &&
                raw.substringBefore('=').trim() == key) return i
        }
        return null
    }

    private fun isComment(line: String) = line.trimStart().let { it.startsWith(";") || it.startsWith("#") }

    private fun sectionName(line: String): String? =
        line.trim().takeIf { it.startsWith("[") && it.endsWith("]") }?.substring(1, line.trim().length - 1)?.trim()

    companion object {
        /** Arquivo ausente → ini vazio. */
        fun load(file: File): IniFile =
            IniFile(if (file.isFile) file.readLines().toMutableList() else mutableListOf())
    }
}
