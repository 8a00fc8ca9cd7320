package unnamed;

/**
 * Carries the command source; receivers decide what to do from its runtime type.
 */
public final class CommandEvent {

	private Object item;

	public CommandEvent(Object item) {
		this.item = item;
	}

	public final Object getItem() {
		return item;
	}
}
