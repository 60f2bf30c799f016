package io.github.torririx.nephalem.core

import org.json.JSONArray
import org.json.JSONObject

/** Leitura dos membros de topo de um documento JSON (a release do GitHub), via org.json. */
object Json {
    /** Texto de [key]; null se ausente, nulo ou se [json] não é um objeto. */
    fun string(json: String, key: String): String? =
        obj(json)?.takeUnless { it.isNull(key) }?.opt(key) as? String

    /** Número inteiro de [key]; null se ausente ou não numérico. */
    fun long(json: String, key: String): Long? =
        (obj(json)?.opt(key) as? Number)?.toLong()

    /** Texto do array [key]; null se ausente. */
    fun array(json: String, key: String): String? =
        obj(json)?.optJSONArray(key)?.toString()

    /** Cada objeto de um array, como texto. */
    fun objects(arrayText: String): List<String> {
        val array = runCatching { JSONArray(arrayText) }.getOrNull() ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.toString() }
    }

    private fun obj(json: String): JSONObject? = runCatching { JSONObject(json) }.getOrNull()
}
