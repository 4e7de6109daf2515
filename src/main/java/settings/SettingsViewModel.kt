package settings

import androidx.lifecycle.ViewModel

/** The settings screen's view model; the screen keeps no state in it. */
class SettingsViewModel : ViewModel()
