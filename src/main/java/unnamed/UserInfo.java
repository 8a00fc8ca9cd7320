package unnamed;

public final class UserInfo
{
	public String name;
	public String phone;
	public String code;
	public String address;
	public String email;
	public String key;
	
	public UserInfo(String name, String phone, String key)
	{
		this.name = name;
		this.phone = phone;
		this.key = key;
	}
}
