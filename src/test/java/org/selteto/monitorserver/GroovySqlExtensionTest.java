/*
 * Runs a Groovy script against the database through the Vert.x JDBC client, the way a Groovy
 * verticle would, and checks what the extension methods return. The script gets vertx, the config
 * from conf/mysql.json and a CompletableFuture as bindings. The test then waits on that future:
 * the script's last callback completes it with the three results, and any failed step completes it
 * exceptionally.
 */
package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.GroovySystem;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.lang.groovy.VertxExtensionMethodBoostrap;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Groovy code calls JDBCClient and SQLClient with lists and maps through the extension classes,
 * installed by vertx-lang-groovy as it does for a Groovy verticle.
 */
public class GroovySqlExtensionTest {

    /**
     * Each step starts inside the previous step's callback, so the delete, insert, single-row
     * query and query run strictly in that order. The delete clears any id 901 row left by an
     * earlier run, so the insert cannot collide with it. fail completes done exceptionally and
     * returns true, which ends the chain at that step.
     */
    private static final String SCRIPT = String.join("\n",
            "def client = io.vertx.ext.jdbc.JDBCClient.createShared(vertx, config)",
            "def fail = { ar -> if (ar.failed()) { done.completeExceptionally(ar.cause()); return true }; false }",
            "client.updateWithParams('DELETE FROM PM_TargetMachines WHERE TM_ID = ?', [901]) { deleted ->",
            "  if (fail(deleted)) return",
            "  client.updateWithParams('INSERT INTO PM_TargetMachines VALUES (?, ?, ?, ?)', [901, 'groovy', '10.9.9.1', 'Linux']) { inserted ->",
            "    if (fail(inserted)) return",
            "    client.querySingleWithParams('SELECT TM_Name, TM_OS FROM PM_TargetMachines WHERE TM_ID = ?', [901]) { single ->",
            "      if (fail(single)) return",
            "      client.queryWithParams('SELECT TM_ID, TM_IP FROM PM_TargetMachines WHERE TM_ID = ?', [901]) { rows ->",
            "        if (fail(rows)) return",
            "        done.complete([inserted: inserted.result(), single: single.result(), rows: rows.result()])",
            "      }",
            "    }",
            "  }",
            "}");

    @Test
    @SuppressWarnings("unchecked")
    public void aScriptWritesAndReadsARowWithListsAndMaps() throws Exception {
        // This runs on the global metaclass registry before the script is evaluated, so the
        // script's calls can find the extension methods.
        VertxExtensionMethodBoostrap.install(GroovySystem.getMetaClassRegistry());
        Map<String, Object> config = new JsonObject(new String(Files.readAllBytes(Paths.get("conf/mysql.json")),
                StandardCharsets.UTF_8)).getMap();
        CompletableFuture<Map<String, Object>> done = new CompletableFuture<>();
        Binding binding = new Binding();
        binding.setVariable("vertx", Vertx.vertx());
        binding.setVariable("config", config);
        binding.setVariable("done", done);
        // evaluate returns as soon as the first update is issued, and the rest runs in callbacks.
        new GroovyShell(binding).evaluate(SCRIPT);

        // A failed step shows up here as an ExecutionException, and a stalled chain as a
        // TimeoutException after 20 seconds.
        Map<String, Object> results = done.get(20, TimeUnit.SECONDS);
        assertTrue(results.get("inserted") instanceof Map);
        assertEquals(1, ((Map<String, Object>) results.get("inserted")).get("updated"));
        // The single-row query gives its values as a plain list, name and then OS.
        assertEquals(Arrays.asList("groovy", "Linux"), results.get("single"));
        Map<String, Object> rows = (Map<String, Object>) results.get("rows");
        assertEquals(Arrays.asList("TM_ID", "TM_IP"), rows.get("columnNames"));
        assertEquals(Arrays.asList(Arrays.asList(901, "10.9.9.1")), (List<Object>) rows.get("results"));
    }
}
