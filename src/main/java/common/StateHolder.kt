package common

/** Holds one state value; read through app.navigation.PropertyExtractor. */
class StateHolder {
    /**
     * Untyped: a reader must cast to whatever type the writer stored.
     */
    var state: Any? = null
}
