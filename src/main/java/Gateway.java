/**
 * Prints one line per event stage; dispatchEvent always runs processEvent then finishEvent for the
 * same id, and holdQueue is a static, non-volatile flag callers toggle.
 */
public class Gateway
{
    static boolean holdQueue = false;

    public static void processEvent( int id )
    {
        System.out.println( "process " + id );
    }

    public static void finishEvent( int id )
    {
        System.out.println( "finish " + id );
    }

    public static void dispatchEvent( int id )
    {
        processEvent( id );
        finishEvent( id );
    }

    public static void serviceHold()
    {
        System.out.println( "hold" );
    }
}
