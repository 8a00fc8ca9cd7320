package unnamed;

public final class Labels {

    /**
     * Twelve two-hour periods, in order.
     */
    public static final String[] hours = {"Tý (23h-1h)", "Sửu (1h-3h)", "Dần (3h-5h)", "Mão (5h-7h)", "Thìn (7h-9h)",
            "Tỵ (9h-11h)", "Ngọ (11h-13h)", "Mùi (13h-15h)", "Thân (15h-17h)", "Dậu (17h-19h)", "Tuất (19h-21h)",
            "Hợi (21h-23h)"};

    /**
     * names[i] is i as text, 0 to 20.
     */
    public static final String[] names = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20"};
}
