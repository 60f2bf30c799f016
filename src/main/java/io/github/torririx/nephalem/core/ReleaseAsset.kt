package io.github.torririx.nephalem.core

/** Um arquivo publicado numa release: nome, URL de download e tamanho em bytes (0 se desconhecido). */
data class ReleaseAsset(val name: String, val url: String, val size: Long)
