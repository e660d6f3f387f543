/*
 * Shows a form for suggesting a new danetka and hands valid input to SuggestDanetkaViewModel.
 * Submit checks the required fields, builds a SuggestedDanetka and passes it to submitSuggestion.
 * The view model reports back through two LiveData streams: an error shows a short toast and keeps
 * the form open, and success shows a long toast and closes the screen.
 */
package com.jalbenex.danetki.features.suggest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import com.jalbenex.danetki.R
import com.jalbenex.danetki.common.base.ViewModelActivity
import com.jalbenex.danetki.model.SuggestedDanetka
import kotlinx.android.synthetic.main.activity_suggest_danetka.*

class SuggestDanetkaActivity : ViewModelActivity<SuggestDanetkaViewModel>() {

    override fun getViewModelClass() = SuggestDanetkaViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_suggest_danetka)

        submitButton.setOnClickListener {
            collectSuggestion {
                viewModel.submitSuggestion(it)
            }
        }

        viewModel.errorMessage.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.successMessage.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            finish()
        })
    }

    // validateField is the left operand of each &&, so it runs for name, description and answer
    // even after an earlier field fails, and every blank field gets its error at once; author is
    // never checked and may be empty.
    private fun collectSuggestion(onSuggestion: (SuggestedDanetka) -> Unit) {
        val nameValid = validateField(nameInput)
        val descriptionValid = validateField(descriptionInput) && nameValid
        if (validateField(answerInput) && descriptionValid) {
            onSuggestion(SuggestedDanetka(nameInput.text.toString(),
                    descriptionInput.text.toString(),
                    answerInput.text.toString(),
                    authorInput.text.toString()))
        }
    }

    // Blank means empty or whitespace only, so "   " fails and sets the error text on that field.
    private fun validateField(text: EditText): Boolean {
        return if (text.text.isNullOrBlank()) {
            text.error = getString(R.string.suggest_danetka_error)
            false

        } else {
            true
        }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, SuggestDanetkaActivity::class.java)
    }
}
