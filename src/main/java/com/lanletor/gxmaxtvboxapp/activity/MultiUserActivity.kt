package com.lanletor.gxmaxtvboxapp.activity

class MultiUserActivity : BaseActivity()
