/**
 * Starts a daemon QueuePump, sets holdQueue, passes each numeric argument to both submit and
 * enqueue, releases the hold after 200 ms, then waits 200 ms more before exiting.
 */
public class Example
{
    public static void main( String[] args ) throws Exception
    {
        QueuePump pump = new QueuePump();
        pump.setDaemon( true );
        pump.start();
        Gateway.holdQueue = true;
        for ( int i = 0; i < args.length; i++ )
        {
            int id = Integer.parseInt( args[i] );
            QueuePump.submit( id );
            QueuePump.enqueue( id );
        }
        Thread.sleep( 200L );
        Gateway.holdQueue = false;
        Thread.sleep( 200L );
    }
}
