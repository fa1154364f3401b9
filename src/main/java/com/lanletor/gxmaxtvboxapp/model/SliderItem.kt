package com.lanletor.gxmaxtvboxapp.model

// One page of the login screen's slider: an image and its caption.
class SliderItem(val image: Int, val description: String)
