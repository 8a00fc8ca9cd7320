package unnamed;

public interface Painter 
{
	void fillRow(int x1, int y, int x2);
}
