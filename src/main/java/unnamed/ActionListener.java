package unnamed;

/**
 * Called with the command a screen or widget fired; implementations branch on the item's type and
 * id.
 */
public interface ActionListener
{

    public abstract void onAction(CommandEvent commandEvent);
}
