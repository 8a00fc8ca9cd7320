package unnamed;

public interface Painter 
{
	void fillRow(int state, int extra1, int extra2);
}
