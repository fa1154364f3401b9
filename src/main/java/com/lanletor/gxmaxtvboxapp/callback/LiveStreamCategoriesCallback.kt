package com.lanletor.gxmaxtvboxapp.callback

// A live TV category.
class LiveStreamCategoriesCallback : VodCategoriesCallback()
