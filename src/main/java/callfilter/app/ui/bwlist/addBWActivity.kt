package callfilter.app.ui.bwlist

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.billing.PhoneTextWatcher
import app.melsanix.ui.BwSaveListener
import databinding.ActivityAddBwBinding
import kotlin.jvm.internal.Ref

/** Adds a number to a list, or edits an entry when the "edit" extra is true. */
class addBWActivity : AppCompatActivity() {
    lateinit var binding: ActivityAddBwBinding

    /** Checks the number as it is typed (see PhoneTextWatcher). */
    class NumberTextWatcher(val activity: addBWActivity) : PhoneTextWatcher(activity.binding.editTextPhone)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * binding must be set before NumberTextWatcher is built, because its constructor reads
         * activity.binding.
         */
        binding = ActivityAddBwBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /**
         * Without a type extra the entry goes to list 1.
         */
        val type = intent.getIntExtra("type", 1)
        /**
         * Refs let BwSaveListener share these holders rather than copies of the values.
         */
        val edit = Ref.BooleanRef()
        edit.element = intent.getBooleanExtra("edit", false)
        val oldPhone = Ref.ObjectRef<String>()
        /**
         * The phone extra is read as a CharSequence. If it is absent the field starts empty.
         */
        oldPhone.element = intent.getCharSequenceExtra("phone")?.toString() ?: ""

        // The watcher is set first, so filling the field also sets the save button's state.
        binding.editTextPhone.addTextChangedListener(NumberTextWatcher(this))
        binding.editTextPhone.setText(oldPhone.element)
        binding.nameInput.setText(intent.getCharSequenceExtra("name") ?: "")
        binding.button.setOnClickListener(BwSaveListener(this, type, edit, oldPhone))
    }
}
