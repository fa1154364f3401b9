package com.lanletor.gxmaxtvboxapp.model

class RecentMoviesInfoModel
