/*
 * Immutable pair of id and label, used for soft-key commands and matched by id in onAction.
 */
package unnamed;

public final class MenuItem
{
	private int id;
	private String label;
	
	public MenuItem(int id, String label)
	{
		this.id = id;
		this.label = label;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getLabel()
	{
		return label;
	}
}
