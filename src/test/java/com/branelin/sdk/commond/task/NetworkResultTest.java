/*
 * Drives CmdFetchIPv4Info against a local GameServerStandIn that is started and stopped around
 * each test. Both callback paths append to one shared list, and fetch reads back exactly one entry
 * per call, so one test can change the server between fetches and check each outcome in turn.
 */
package com.branelin.sdk.commond.task;

import static org.junit.Assert.assertEquals;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.task.MainLooperWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.GameServerStandIn;

/**
 * A network command against the server stand-in: state code 0 finishes, a non-zero state gives
 * 100008 with the server's code, and a transport failure gives 100010.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkResultTest {
    private GameServerStandIn server;
    private final List<Object> results = new CopyOnWriteArrayList<>();

    /**
     * Success and failure land in the same list, so fetch can require exactly one outcome
     * whichever path the command took.
     */
    private final CmdFetchIPv4Info.OnFetchIPv4InfoCallback callback = new CmdFetchIPv4Info.OnFetchIPv4InfoCallback() {
        @Override
        public void onSuccess(BranelinSDKIPv4Info info) {
            results.add(info);
        }

        @Override
        public void onFail(BranelinSDKError error) {
            results.add(error);
        }
    };

    @Before
    public void startServer() throws Exception {
        // A free port: this command is given its host, so it need not be the configured one.
        server = new GameServerStandIn(0, new File("stubs/standin/server/data"));
        // Port 0 asks the system for a free port, so the real port has to be read back from the
        // server when the URL is built.
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object fetch(String url) throws InterruptedException {
        // Clearing first lets one test run several fetches in a row; a duplicate or missing
        // callback then fails the size check below.
        results.clear();
        new CmdFetchIPv4Info().fetch(url, callback);
        // Bounded at 10 s; on a timeout the size assertion reports the failure rather than the
        // wait throwing.
        MainLooperWait.until(() -> !results.isEmpty(), 10000);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void stateCodesAndTransportFailureMapToResults() throws Exception {
        // The command is handed this host directly, so it follows the server's free port instead
        // of the configured one.
        String host = "http://127.0.0.1:" + server.getPort() + "/";

        BranelinSDKIPv4Info info = (BranelinSDKIPv4Info) fetch(host);
        assertEquals("127.0.0.1", info.getIp());

        // After this route override the next reply carries state 5003, which is expected back as
        // the error's domain code beside client code 100008.
        server.route("ipv4Info", request -> new GameServerStandIn.Reply(5003, "refused", null));
        BranelinSDKError refused = (BranelinSDKError) fetch(host);
        assertEquals(100008, refused.getClientCode());
        assertEquals(5003, refused.getDomainCode());

        // Stopping the server makes the third fetch fail at the transport level; stopServer in
        // @After then calls stop a second time.
        server.stop();
        BranelinSDKError unreachable = (BranelinSDKError) fetch(host);
        assertEquals(100010, unreachable.getClientCode());
    }
}
