package app.databinding

/** The screen AutoUpdater reports to: the status screen, with its statusText and updateButton. */
typealias SettingsBinding = callfilter.app.ui.status.StatusFragment
