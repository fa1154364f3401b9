package com.lanletor.gxmaxtvboxapp.fragment

import androidx.fragment.app.Fragment

class HomeFragment : Fragment()
