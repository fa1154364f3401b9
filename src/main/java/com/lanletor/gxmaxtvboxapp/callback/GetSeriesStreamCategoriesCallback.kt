package com.lanletor.gxmaxtvboxapp.callback

// A series category.
class GetSeriesStreamCategoriesCallback : VodCategoriesCallback()
