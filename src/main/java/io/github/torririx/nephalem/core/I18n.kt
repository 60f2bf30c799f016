package io.github.torririx.nephalem.core

import java.util.Locale

/** Idiomas da interface e do jogo, na ordem dos argumentos de [tr]. */
enum class Language(
    /** Código que o motor lê em `diablo.ini` `[Language] Code` e em `--lang`. */
    val gameCode: String,
    /** Nome mostrado no seletor de idioma, no próprio idioma. */
    val displayName: String,
) {
    PORTUGUESE("pt_BR", "Português"),
    ENGLISH("en", "English"),
    SPANISH("es", "Español");

    companion object {
        /** Aceita o nome do enum (preferências) ou o [gameCode] (ini do motor); null se nenhum casa. */
        fun fromCode(code: String?): Language? =
            entries.firstOrNull { it.name == code || it.gameCode == code }

        /** Idioma do sistema (locale da JVM); inglês quando nenhum casa. */
        fun system(): Language = when (Locale.getDefault().language) {
            "pt" -> PORTUGUESE
            "es" -> SPANISH
            else -> ENGLISH
        }
    }
}

/** Idioma atual da interface; trocado por [AppState][io.github.torririx.nephalem.ui.AppState]. */
object I18n {
    @Volatile
    var language: Language = Language.system()
        private set

    fun setLanguage(language: Language) { this.language = language }
}

/** O texto do idioma atual: português, inglês ou espanhol. */
fun tr(pt: String, en: String, es: String): String = when (I18n.language) {
    Language.PORTUGUESE -> pt
    Language.ENGLISH -> en
    Language.SPANISH -> es
}
