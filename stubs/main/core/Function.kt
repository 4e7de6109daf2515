// Stand-in for Kotlin's kotlin.Function marker interface, which the app's copied function
// interfaces extend under a new package name.
package core

interface Function<out R>
