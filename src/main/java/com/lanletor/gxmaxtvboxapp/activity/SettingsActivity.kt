package com.lanletor.gxmaxtvboxapp.activity

class SettingsActivity : BaseActivity()
