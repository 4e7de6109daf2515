/*
 * A reusable lambda that maps a StateHolder to its current state.
 */
package app.navigation

import common.StateHolder

val PropertyExtractor = {
    stateHolder: StateHolder -> stateHolder.state
}
