// Stand-in for a minified kotlinx.coroutines FlowCollector-like type that the served
// kotlinx-coroutines does not have under this name. Only used as a type.
package kotlinx.coroutines.flow

interface d_2
