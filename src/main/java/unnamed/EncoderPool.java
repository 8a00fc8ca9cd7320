package unnamed;

public final class EncoderPool
{

    private EncoderPool()
    {
        encoders = new UrlEncoder[3];
        index = 0;

        for(int i = 0; i < 3; i++)
        {
            encoders[i] = new UrlEncoder(null, "");
        }

    }

    /**
     * Hands out the three shared encoders in turn, starting with index 1 on the first call. Not
     * synchronized.
     */
    public final UrlEncoder nextEncoder()
    {
        index++;
        if(index >= 3)
            index = 0;
        return encoders[index];
    }

    private UrlEncoder encoders[];
    private int index;
    public static EncoderPool INSTANCE = new EncoderPool();

}
