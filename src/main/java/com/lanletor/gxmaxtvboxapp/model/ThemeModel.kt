package com.lanletor.gxmaxtvboxapp.model

// A colour theme: its name and colour.
class ThemeModel(val themeName: String, val themeColor: String)
