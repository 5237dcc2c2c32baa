/*
 * Checks QueuePump by capturing System.out into a shared buffer and comparing the Gateway lines it
 * prints. One daemon pump serves the whole class; each test resets the buffer, feeds ids through
 * enqueue or submit, then waits by drain or fixed sleeps, so results depend on timing.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

public class QueuePumpTest
{
    /**
     * Shared by all tests and reset before each one, while the pump thread may print into it at
     * any time.
     */
    static ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * While true, the retry test's PrintStream throws on every println.
     */
    static boolean failing;

    @BeforeClass
    public static void startPump()
    {
        // Daemon, so the pump never keeps the JVM alive after the tests end.
        QueuePump pump = new QueuePump();
        pump.setDaemon( true );
        pump.start();
    }

    @Before
    public void capture()
    {
        bytes.reset();
        System.setOut( new PrintStream( bytes, true ) );
    }

    static void drain() throws InterruptedException
    {
        // Polls at most 40 times at 75 ms, about 3 s, and stops as soon as QueuePump.queue is
        // empty.
        for ( int i = 0; i < 40 && QueuePump.queue.size() > 0; i++ )
        {
            Thread.sleep( 75L );
        }
    }

    @Test
    public void queuedIdsDrainInOrder() throws Exception
    {
        QueuePump.enqueue( 1 );
        QueuePump.enqueue( 2 );
        drain();
        assertEquals( "process 1\nfinish 1\nprocess 2\nfinish 2\n", bytes.toString() );
    }

    @Test
    public void submitDispatchesAtOnceAndDropsNegative()
    {
        QueuePump.submit( 3 );
        QueuePump.submit( -1 );
        // No wait here: the test expects submit to print on the calling thread, and -1 to print
        // nothing.
        assertEquals( "process 3\nfinish 3\n", bytes.toString() );
    }

    @Test
    public void heldIdsDrainOnceReleased() throws Exception
    {
        Gateway.holdQueue = true;
        QueuePump.enqueue( 5 );
        // Gives the pump 300 ms while held; the test expects a hold line and no process line in
        // that time.
        Thread.sleep( 300L );
        String held = bytes.toString();
        Gateway.holdQueue = false;
        assertTrue( held.contains( "hold" ) );
        assertFalse( held.contains( "process" ) );
        drain();
        assertTrue( bytes.toString().endsWith( "process 5\nfinish 5\n" ) );
    }

    @Test
    public void failedIdStaysAtHeadAndIsRetried() throws Exception
    {
        // Throwing before super.println means a failed attempt writes nothing to bytes.
        System.setOut( new PrintStream( bytes, true )
        {
            public void println( String line )
            {
                if ( failing )
                {
                    throw new RuntimeException( line );
                }
                super.println( line );
            }
        } );
        failing = true;
        QueuePump.enqueue( 7 );
        QueuePump.cycles = 0;
        Thread.sleep( 300L );
        failing = false;
        // Fewer than 9 cycles in 300 ms bounds how often the failed id is retried.
        assertTrue( QueuePump.cycles < 9 );
        drain();
        // Only the retry after failing is cleared prints, so exactly one process and finish pair
        // appears.
        assertEquals( "process 7\nfinish 7\n", bytes.toString() );
    }
}
