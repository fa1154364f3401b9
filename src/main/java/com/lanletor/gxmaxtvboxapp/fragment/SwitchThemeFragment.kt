/*
 * Runs the settings screen that switches between dark and light mode and shows a fixed list of
 * accent themes. onCreateView inflates the binding, checks the radio button that matches the
 * stored night mode, and then wires click listeners, focus listeners and the theme list. Clicking
 * the mode that is not checked opens a confirmation dialog. Confirming saves the new mode and, one
 * second later, starts the dashboard fresh and closes the settings activity. The binding and the
 * dialog reference are shared state that the listeners and restartApp read.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.activity.SettingsActivity
import com.lanletor.gxmaxtvboxapp.adapter.ThemesAdapter
import com.lanletor.gxmaxtvboxapp.databinding.FragmentSwitchThemeBinding
import com.lanletor.gxmaxtvboxapp.model.ThemeModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import com.rubensousa.dpadrecyclerview.ParentAlignment
import androidx.core.content.res.ResourcesCompat

class SwitchThemeFragment : Fragment() {
    /**
     * Cleared and refilled on each setThemeAdapter call, so a recreated view does not double the
     * entries.
     */
    private var themeslist: ArrayList<ThemeModel> = ArrayList()
    private var dialogConfirmation: CustomDialogConfirmation? = null
    /**
     * Keeps -1 when the stored theme name matches no entry, and is passed to the adapter
     * unchanged.
     */
    private var positionToSelect: Int = -1
    /**
     * Set in onCreateView. Every view access uses safe calls, so calls made before inflation do
     * nothing.
     */
    private var binding: FragmentSwitchThemeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentSwitchThemeBinding.inflate(inflater, container, false)

        // check the radio button of the current mode
        if (Common.getNightMode(activity))
        {
            binding?.rbSwitchToDarkMode?.setChecked(true)
            binding?.rbSwitchToLightMode?.setChecked(false)
        }
        else
        {
            binding?.rbSwitchToDarkMode?.setChecked(false)
            binding?.rbSwitchToLightMode?.setChecked(true)
        }

        setupClickListeners()
        setupFocusChangeListener()
        setThemeAdapter()

        return binding?.root
    }

    /**
     * Saves the exit status and the new mode before the dialog is dismissed, and dismissing runs
     * the dialog's dismiss listener, which hides the shadow. The restart runs 1000 ms later on the
     * main looper. If the fragment has lost its context by then, nothing restarts, but the mode is
     * already stored.
     */
    private fun restartApp(isNightMode: Boolean) {
        try {
            Common.setAppExitStatus(context, false)
            Common.setNightMode(context, isNightMode)
            dialogConfirmation?.dismiss()
            Log.d("RestartApp", "App exit status set to false")

            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    if (context != null) {
                        // The restart only happens when the fragment is hosted by
                        // SettingsActivity, and that activity is then finished.
                        if (context is SettingsActivity) {

                            Common.startDashboardAsFreshInstance(context)
                            (context as SettingsActivity).finish()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("exceptioninswitch", e.message.toString())
                }
            }, 1000) // 1000 ms = 1 second
        } catch (e: Exception) {
            Log.e("exceptioninswitch 1", e.message.toString())
        }
    }
    /**
     * Builds 24 themes in display order, finds the stored theme's index, and configures the
     * DpadRecyclerView's layout, alignment and scrolling before attaching the adapter. Any
     * exception leaves the list as far as it got.
     */
    private fun setThemeAdapter() {
        try {
        themeslist.clear()
        themeslist.add(ThemeModel("Default", "#615DFC"))
        themeslist.add(ThemeModel("Navy Blue", "#1A2CAC"))
        themeslist.add(ThemeModel("Blue", "#236DFF"))
        themeslist.add(ThemeModel("Midnight Indigo", "#6A73AD"))
        themeslist.add(ThemeModel("Pink", "#E80074"))
        themeslist.add(ThemeModel("French Rose", "#F25181"))
        themeslist.add(ThemeModel("Onion", "#B1598A"))
        themeslist.add(ThemeModel("Rose Gold", "#BA586A"))
        themeslist.add(ThemeModel("Green", "#196930"))
        themeslist.add(ThemeModel("Parrot Green", "#418700"))
        themeslist.add(ThemeModel("Olive Green", "#7A7B00"))
        themeslist.add(ThemeModel("Pavlova", "#A39E69"))
        themeslist.add(ThemeModel("Seagreen", "#00876F"))
        themeslist.add(ThemeModel("Slate Green", "#5F7E6B"))
        themeslist.add(ThemeModel("Red", "#E50914"))
        themeslist.add(ThemeModel("Maroon", "#8E0000"))
        themeslist.add(ThemeModel("Bittersweet", "#CD4A47"))
        themeslist.add(ThemeModel("Orange", "#D64400"))
        themeslist.add(ThemeModel("Salmon", "#F27151"))
        themeslist.add(ThemeModel("Mustard", "#977100"))
        themeslist.add(ThemeModel("Brown", "#B26319"))
        themeslist.add(ThemeModel("Rustic Bronze", "#966E58"))
        themeslist.add(ThemeModel("Purple", "#B636E7"))
        themeslist.add(ThemeModel("Peacock Blue", "#0081A3"))

        // An empty stored name falls back to "Default", which is index 0. A stored "Red", for
        // example, stops the loop at index 14.
        var presentThemeName = Common.getThemeName(context)
        if (presentThemeName.isEmpty()) presentThemeName = "Default"


        for (i in themeslist.indices) {
            if (themeslist[i].themeName == presentThemeName) {
                positionToSelect = i
                break
            }
        }

        val themesAdapter =  ThemesAdapter(
            requireContext(), themeslist, positionToSelect, requireActivity()
        )




        // Lays out extra items before the start equal to half the list width. A 1000 px wide list,
        // for example, gets 500 px of extra space at the start and none at the end.
        binding?.rvTheme?.setExtraLayoutSpaceStrategy(object :
            ExtraLayoutSpaceStrategy {
            override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
                return binding?.rvTheme?.width!! / 2
            }

            override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
                return 0
            }
        })


        // Aligns focused items to the parent's minimum edge with a zero offset and a 0.5 fraction
        // of the parent size.
        val dpadConfig = ParentAlignment(
            ParentAlignment.Edge.MIN,
            Common.convertPixeltoDp(0,requireContext()),
            0.5f,
            true,
            false
        )

        binding?.rvTheme?.setParentAlignment(dpadConfig,true)

        // Linear interpolator for smooth scrolls
        val linearInterpolator: Interpolator = LinearInterpolator()

        // Every smooth scroll takes 200 ms at a constant speed, whatever the distance dx or dy.
        binding?.rvTheme?.setSmoothScrollBehavior(object :
            DpadRecyclerView.SmoothScrollByBehavior {
            override fun configSmoothScrollByDuration(
                dx: Int,
                dy: Int
            ): Int {
                return 200
            }

            override fun configSmoothScrollByInterpolator(
                dx: Int,
                dy: Int
            ): Interpolator {
                return linearInterpolator
            }
        })

        binding?.rvTheme?.setHasFixedSize(true)
        // Lets focus leave the list through its front edge but not through its back edge.
        binding?.rvTheme?.setFocusOutAllowed(true, false)

        binding?.rvTheme?.adapter = themesAdapter

        binding?.rvTheme?.addOnLayoutCompletedListener(object : DpadRecyclerView.OnLayoutCompletedListener {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                // Layout has been completed. You can update UI here.
            }
        })

        } catch (e: Exception) {

        }
    }

    /**
     * Each button compares its own radio button. A click on the mode already checked does nothing,
     * and a click on the other mode asks for confirmation with that mode as the target. Exceptions
     * are swallowed.
     */
    private fun setupClickListeners() {
        binding?.btnSwitchToDarkMode?.setOnClickListener {
            try {
                if (binding?.rbSwitchToDarkMode?.isChecked!!){
                }else{
                    showConfirmationDialog(true)

                }
            }catch (e : Exception){

            }
        }
        binding?.btnSwitchToLightMode?.setOnClickListener {
            try {
                if (binding?.rbSwitchToLightMode?.isChecked!!){
                }else{
                    showConfirmationDialog(false)

                }
            }catch (e : Exception){

            }
        }
    }

    //handle onfocus listener
    private fun setupFocusChangeListener() {
        // Both buttons share one listener class, which tells them apart by view tag.
        binding?.btnSwitchToDarkMode?.onFocusChangeListener =
            OnFocusChangeAccountListener()
        binding?.btnSwitchToLightMode?.onFocusChangeListener =
            OnFocusChangeAccountListener()
    }

    /**
     * The tags compared here must match the tags set on the layout's buttons. On focus the radio
     * tint and label turn white, and on blur they go back to the theme's categoryTitleColor
     * attribute.
     */
    inner class OnFocusChangeAccountListener : View.OnFocusChangeListener{
        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            var color = 0
            if (hasFocus) {
                if (v?.getTag() == "btn_switch_to_dark_mode") {
                    binding?.rbSwitchToDarkMode?.setButtonTintList(
                        ColorStateList.valueOf(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.white,
                                null
                            )
                        )
                    )
                    color = ResourcesCompat.getColor(resources,
                        R.color.white, null);
                    binding?.tvSwitchToDarkMode?.setTextColor(color)

                } else if (v?.getTag() == "btn_switch_to_light_mode") {
                    binding?.rbSwitchToLightMode?.setButtonTintList(
                        ColorStateList.valueOf(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.white,
                                null
                            )
                        )
                    )
                    color = ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        null
                    );
                    binding?.tvSwitchToLightMode?.setTextColor(color)

                }
            } else {
                // The themed color is resolved before the tag check, so it is looked up even for a
                // view with neither tag.
                color = Common.getColorAccordingToTheme(context,R.attr.categoryTitleColor)
                if (v?.getTag() == "btn_switch_to_dark_mode") {
                    binding?.rbSwitchToDarkMode?.setButtonTintList(
                        ColorStateList.valueOf(
                            color
                        )
                    )
                    binding?.tvSwitchToDarkMode?.setTextColor(color)


                }else if (v?.getTag() == "btn_switch_to_light_mode") {
                    binding?.rbSwitchToLightMode?.setButtonTintList(
                        ColorStateList.valueOf(
                            color
                        )
                    )
                    binding?.tvSwitchToLightMode?.setTextColor(color)

                }

            }
        }

    }

    /**
     * Focuses the button of the current mode, which is the one whose radio button onCreateView
     * checked.
     */
    fun requestFocusFirstItem() {
        try {
            if (Common.getNightMode(activity)) {
                binding?.btnSwitchToDarkMode?.requestFocus()

            } else {
                binding?.btnSwitchToLightMode?.requestFocus()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each call builds a new dialog and overwrites the stored reference, which restartApp later
     * uses to dismiss it.
     */
    fun showConfirmationDialog(isNightMode: Boolean) {
        dialogConfirmation =  CustomDialogConfirmation(requireActivity(),isNightMode)

        dialogConfirmation?.show()
        try {
            val context = this.context
            if (context is SettingsActivity) {
                // The shadow is shown after the dialog appears and is hidden in the dismiss
                // listener below, so the two stay paired.
                context.showDialogShadow()
            }
        }catch (e : Exception){

        }
        // Returns true for BACK on both key down and key up, so Back cannot close the dialog.
        // Other keys are not consumed.
        dialogConfirmation?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK })
        dialogConfirmation?.setOnDismissListener { dialogInterface ->
            try {
                val context = this.context
                if (context is SettingsActivity) {
                    context.hideDialogShadow()
                }
            } catch (e: Exception) {
            }

        }

    }

    /**
     * Declared inner so the confirm button can call the fragment's restartApp. It reuses the
     * exit-app layout and replaces its texts with restart wording.
     */
    inner class CustomDialogConfirmation(private val hostActivity: Activity, private val isNightMode: Boolean) : Dialog(
        hostActivity
    ) {
        var btnExit: LinearLayout? = null
        var btnCancel: LinearLayout? = null
        var tvTitle: TextView? = null
        var tvMessage: TextView? = null

        var tvPositiveButton : TextView? = null
        var tvNegativeButton : TextView? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.custom_layout_exit_app)
            btnExit = findViewById(R.id.btn_exit)
            btnCancel = findViewById(R.id.btn_cancel)
            tvTitle = findViewById(R.id.container_top)
            tvMessage = findViewById(R.id.title_exit_app)

            tvPositiveButton = findViewById(R.id.tv_positive_button)
            tvNegativeButton = findViewById(R.id.tv_negative_button)



            // This class name refers to the dialog's own nested listener, which shadows the
            // fragment's class of the same name and matches the tags "btn_exit" and "btn_cancel".
            btnExit?.setOnFocusChangeListener(OnFocusChangeAccountListener())
            btnCancel?.setOnFocusChangeListener(OnFocusChangeAccountListener())
            // Picks the label of the target mode, which is then inserted into the restart message.
            val textTheme = if (isNightMode) context.getString(R.string.dark_mode) else context.getString(
                R.string.light_mode)

            tvPositiveButton?.setText(context.getString(R.string.restart))
            tvTitle?.setText(context.getString(R.string.restart_app))
            tvMessage?.setText(context.getString(R.string.app_needs_a_restart_to_load_theme,
                textTheme))

            // Starts with focus on the confirm button, so its focus listener turns the positive
            // text white at once.
            btnExit?.requestFocus()
            btnExit?.setOnClickListener {
                restartApp(isNightMode)
            }
            btnCancel?.setOnClickListener {
                dismiss()
            }
        }

        //handle onfocus listener
        inner class OnFocusChangeAccountListener : View.OnFocusChangeListener {
            /**
             * Each tag check tests for null before calling equals, and any exception is swallowed.
             * Losing focus restores the themed categoryTitleColor.
             */
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                try {
                    if (hasFocus) {
                        if (v != null &&v.getTag() != null && v.getTag().equals("btn_exit")) {
                           tvPositiveButton?.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

                        } else if(v!=null &&  v.getTag() != null && v.getTag().equals("btn_cancel")) {
                            tvNegativeButton?.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

                        }
                    } else {
                        val color = Common.getColorAccordingToTheme(context,R.attr.categoryTitleColor)
                        if (v!=null && v.getTag() != null && v.getTag().equals("btn_exit")) {
                            tvPositiveButton?.setTextColor(color);

                        }else if(v!=null && v.getTag() != null && v.getTag().equals("btn_cancel")) {
                            tvNegativeButton?.setTextColor(color);

                        }
                    }
                }catch (e : Exception){

                }
            }

        }
    }
    }
