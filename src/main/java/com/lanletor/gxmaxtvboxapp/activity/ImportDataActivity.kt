package com.lanletor.gxmaxtvboxapp.activity

class ImportDataActivity : BaseActivity()
