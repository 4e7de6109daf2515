// Stand-in for a task-dispatcher type (merged into the app under a new name; its library is not
// served here). Only used as a type.
package core;

public interface Dispatcher {
}
