/*
 * Shows a bottom sheet with an eraser layout and passes the shapeSize seek bar's progress to a
 * listener set by the caller. In onViewCreated the fragment registers itself as that seek bar's
 * change listener. Each later progress change calls onErazeSizeChanged, but only while a listener
 * is set.
 */
package ru.calvofen.bynumber.numbercolor.editorphoto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.calvofen.bynumber.R

class ErazeBSFragment : BottomSheetDialogFragment(), OnSeekBarChangeListener {
    private var mProperties: Properties? = null
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            // Progress is dropped while no listener is set; fromUser is not checked, so changes
            // made in code are passed on too.
            R.id.shapeSize -> if (mProperties != null) mProperties!!.onErazeSizeChanged(progress)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs after onCreateView has returned the inflated layout, so the seek bar
        // can be looked up here.
        val mShapeSizeSeekBar: SeekBar = view.findViewById(R.id.shapeSize)
        mShapeSizeSeekBar.setOnSeekBarChangeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_bottom_eraze_dialog,
            container, false
        )
    }

    /**
     * Passing null stops passing on size changes.
     */
    fun setPropertiesChangeListener(mProperties: Properties?) {
        this.mProperties = mProperties
    }

    interface Properties {
        fun onErazeSizeChanged(shapeSize: Int)
    }
}
