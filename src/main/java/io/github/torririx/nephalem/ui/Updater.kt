package io.github.torririx.nephalem.ui

// "usuario/repositorio" do app no GitHub.
const val GITHUB_REPO = "sample-dev/Nephalem"
