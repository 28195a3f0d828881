/*
 * The example game: a plain Activity under Robolectric that calls the SDK as a game would and
 * prints every code and payload it gets back. It starts the NB server stand-in on the port of
 * META-INF/belsano.properties. Run: mvn test -Dtest=ExampleGame
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.main.BELSANO;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

import nbserver.NBServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private final Map<Integer, Map<String, String>> results = new HashMap<Integer, Map<String, String>>();

    @Test
    public void play() throws Exception {
        HttpServer server = NBServer.start(18765);
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            BELSANO sdk = BELSANO.getInstance();
            sdk.init(game, new NBResult() {
                @Override
                public void onResult(int responseCode, Map<String, String> pData) {
                    System.out.println("game got " + responseCode + " " + pData);
                    results.put(responseCode, pData);
                }
            });
            waitFor(100);
            sdk.login();
            waitFor(200);
            Map<String, String> role = new HashMap<String, String>();
            role.put("serverId", "1");
            role.put("serverName", "Server 1");
            role.put("roleId", "r1");
            role.put("roleName", "Hero");
            role.put("roleLevel", "1");
            role.put("roleCreateTime", "1700000000");
            sdk.submitServerAndRole(NBServerRoleSubmitTypes.CREATE_ROLE, role);
            NBPayInfo order = new NBPayInfo();
            order.setCpOrderId("game-order-1");
            order.setGoodsId("gems60");
            order.setGoodsName("60 gems");
            order.setAmount(6);
            sdk.pay(order);
            waitFor(301);
            sdk.share(1, "Example game", "Come and play", "", "", "https://game.example/");
            sdk.bindMobileCheck(results.get(200).get("pfUid"), "13800000000");
            waitFor(604);
            sdk.logout();
            sdk.exit();
        } finally {
            server.stop(0);
        }
    }

    /** Runs the main Looper, where the SDK's answers arrive, until the code has come. */
    private void waitFor(int code) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !results.containsKey(code) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
