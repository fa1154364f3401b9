package com.lanletor.gxmaxtvboxapp.activity

class DashboardTVActivity : BaseActivity()
