package com.lanletor.gxmaxtvboxapp.model

// A category that asks for the parental PIN before it opens.
class AdultBlockContentModel(var categoryID: String? = null)
