/*
 * Shows a bottom sheet for choosing the audio output: speaker, Bluetooth or phone. getInstance
 * stores the current OutType in arguments, and the caller assigns listener afterwards. When the
 * view is created, the current type's checker is shown. Tapping a route moves the checker, passes
 * that route to listener and dismisses the sheet; cancel only dismisses.
 */
package ru.telvolin.connect.dialogfragments.chooseaudioout

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class ChooseAudioOutDialog : BottomSheetDialogBase() {

    override val layout = R.layout.choose_audio_out_layout

    /**
     * First read in onViewCreated. The cast to a non-null OutType throws if the key is missing, so
     * instances must come from getInstance.
     */
    private val currentOutType: OutType by lazy {
        arguments?.getSerializable(OUT_TYPE_KEY) as OutType
    }

    var listener: ((OutType) -> Unit)? = null

    companion object {

        val KEY = "ChooseAudioOutDialog"

        val OUT_TYPE_KEY = "OUT_TYPE_KEY"

        /**
         * The type is stored as a Serializable argument so a recreated dialog can still read it.
         * The listener is not stored there.
         */
        fun getInstance(outType: OutType) = ChooseAudioOutDialog().apply {
            val args = Bundle()
            args.putSerializable(OUT_TYPE_KEY, outType)
            arguments = args
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the current route before any click happens.
        check(currentOutType)
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            this@ChooseAudioOutDialog.dismiss()
        }
        requireView().findViewById<TextView>(R.id.speaker).setOnClickListener {
            check(OutType.SPEAKER)
            listener?.invoke(OutType.SPEAKER)
            this@ChooseAudioOutDialog.dismiss()
        }
        requireView().findViewById<TextView>(R.id.bluetooth).setOnClickListener {
            check(OutType.BLUETOOTH)
            listener?.invoke(OutType.BLUETOOTH)
            this@ChooseAudioOutDialog.dismiss()
        }
        requireView().findViewById<TextView>(R.id.phone).setOnClickListener {
            check(OutType.PHONE)
            listener?.invoke(OutType.PHONE)
            this@ChooseAudioOutDialog.dismiss()
        }
    }

    /**
     * Hides all three checkers, then shows the one for outType. The when is an expression covering
     * every OutType, so adding a constant requires a new branch here.
     */
    private fun check(outType: OutType) {
        requireView().findViewById<ImageView>(R.id.speaker_checker).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.bt_checker).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.phone_checker).visibility = View.GONE
        (when (outType) {
            OutType.SPEAKER -> requireView().findViewById<ImageView>(R.id.speaker_checker)
            OutType.BLUETOOTH -> requireView().findViewById<ImageView>(R.id.bt_checker)
            OutType.PHONE -> requireView().findViewById<ImageView>(R.id.phone_checker)
        }).visibility = View.VISIBLE
    }

}
