/*
 * Runs a polling thread that, about every 75 ms, hands each queued integer event id to Gateway for
 * processing and finishing, unless Gateway.holdQueue is set, when it calls serviceHold instead.
 * enqueue adds ids to a shared static queue; submit skips the queue and dispatches non-negative
 * ids at once.
 */
import java.util.Vector;

public class QueuePump extends Thread
{
    static Vector queue;
    static boolean started = false;
    static boolean idle = false;
    static int cycles = 0;

    public static void enqueue( int id )
    {
        if ( queue == null )
        {
            queue = new Vector( 1, 1 );
        }
        queue.addElement( new Integer( id ) );
    }

    public static void submit( int id ){
        if ( id >= 0 )
        {
            Gateway.dispatchEvent( id );
        }
    }

    public void run()
    {
        while ( true )
        {
            try
            {
                cycles++;

                idle = false;
                started = true;

                int fifoCount = 0;

                if ( queue != null )
                {
                    // Counted once, so ids added during the drain wait for the next cycle.
                    fifoCount = queue.size();
                }

                // Queued events are only drained while the gateway is not holding them back
                if ( fifoCount > 0 )
                {
                    if ( Gateway.holdQueue == false ) {
                        for ( int i = 0; i < fifoCount; i++ )
                        {
                            int id = ( ( Integer ) queue.elementAt( 0 ) ).intValue();
                            Gateway.processEvent( id );
                            Gateway.finishEvent( id );
                            // Removed only after finishEvent, so an id whose processing throws
                            // stays at the head and is retried after the catch's 75 ms sleep.
                            queue.removeElementAt( 0 );
                        }
                    }
                }

                if ( Gateway.holdQueue == true )
                {
                    Gateway.serviceHold();
                }

                idle = true;
                sleep( 75L );
            }
            catch ( Exception e )
            {
                try
                {
                    sleep( 75L );
                }
                catch ( InterruptedException ie )
                {
                }
            }
        }
    }
}
