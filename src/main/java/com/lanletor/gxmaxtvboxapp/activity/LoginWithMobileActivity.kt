package com.lanletor.gxmaxtvboxapp.activity

class LoginWithMobileActivity : BaseActivity()
