package viewmodel

import androidx.lifecycle.ViewModel

/** The status screen's view model; the screen keeps no state in it. */
class StatusViewModel : ViewModel()
