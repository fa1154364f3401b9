/*
 * Inflates two data-binding layouts under Robolectric and checks that values set on the binding
 * reach the views. The toggle row is bound to a subclass of InputToggleViewModel whose getValue
 * reads a plain field, so the test sets the switch state directly. The section snapper gets its
 * four variables one by one and is read back after executePendingBindings.
 */
package com.lanletor.gxmaxtvboxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanletor.gxmaxtvboxapp.databinding.InputSectionSnapperBindingImpl;
import com.lanletor.gxmaxtvboxapp.databinding.InputToggleBindingImpl;
import com.lanletor.gxmaxtvboxapp.viewmodel.InputToggleViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    /**
     * Fixes the title at Autoplay and makes getValue report the field on, so the switch shows
     * whatever the test last assigned.
     */
    private static final class Toggle extends InputToggleViewModel {
        boolean on;

        Toggle() {
            super("Autoplay");
        }

        @Override
        public boolean getValue() {
            return on;
        }
    }

    /**
     * The FrameLayout parent only supplies layout parameters, since attachToRoot is false; T is
     * inferred from the assignment, so a layout whose generated binding is another class fails
     * with a ClassCastException.
     */
    private <T extends ViewDataBinding> T inflate(int layout) {
        return DataBindingUtil.inflate(inflater, layout, new FrameLayout(RuntimeEnvironment.getApplication()), false);
    }

    @Test
    public void toggleRowShowsTitleAndFollowsTheValue() {
        InputToggleBindingImpl binding = inflate(R.layout.input_toggle);
        Toggle toggle = new Toggle();
        // setVariable returns true only when the layout declares a variable with that id, so this
        // also checks that input_toggle binds an input variable.
        assertTrue(binding.setVariable(BR.input, toggle));
        binding.executePendingBindings();
        assertEquals("Autoplay", binding.title.getText().toString());
        assertFalse(binding.value.isChecked());

        // Both steps are needed: on changes what the overridden getValue returns, and setValue is
        // called for the change notification the binding listens to; the main looper is idled so
        // posted work runs before the pending bindings are executed.
        toggle.on = true;
        toggle.setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        binding.executePendingBindings();
        assertTrue(binding.value.isChecked());
    }

    @Test
    public void sectionSnapperInflatesToItsBinding() {
        // The four setVariable results go unchecked; the assertions read the title text, the
        // slider's progress and the value text after one executePendingBindings.
        InputSectionSnapperBindingImpl binding = inflate(R.layout.input_section_snapper);
        binding.setVariable(BR.title, "Buffer");
        binding.setVariable(BR.maxSliderValue, 10);
        binding.setVariable(BR.value, 4);
        binding.setVariable(BR.valueString, "4 s");
        binding.executePendingBindings();
        assertEquals("Buffer", binding.title.getText().toString());
        assertEquals(4, binding.slider.getProgress());
        assertEquals("4 s", binding.valueString.getText().toString());
    }
}
