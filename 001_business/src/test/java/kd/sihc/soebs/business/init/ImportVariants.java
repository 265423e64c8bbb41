package kd.sihc.soebs.business.init;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import standin.Host;

/** Runs one import step of a scenario with its rows replaced by variants of its first row. */
public final class ImportVariants {

    private ImportVariants() {
    }

    /** Each variant is {id, field, value, field, value, ...}: the first row with that id and those fields. */
    @SuppressWarnings("unchecked")
    public static String run(String scenarioFile, int stepIndex, Object[]... variants) throws IOException {
        // The path is relative to the working directory, as in the tests.
        Map<String, Object> scenario = new ObjectMapper().readValue(new File("../scenarios/" + scenarioFile), Map.class);
        List<Map<String, Object>> steps = (List<Map<String, Object>>) scenario.get("steps");
        Map<String, Object> step = steps.get(stepIndex);
        Map<String, Object> first = ((List<Map<String, Object>>) step.get("data")).get(0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] variant : variants) {
            // Each variant starts from a copy of the first row, so unnamed fields keep its values
            // and the first row stays untouched.
            Map<String, Object> row = new LinkedHashMap<>(first);
            row.put("id", variant[0]);
            // Field and value come in pairs after the id. A variant with an odd number of trailing
            // entries throws ArrayIndexOutOfBoundsException.
            for (int i = 1; i < variant.length; i += 2) {
                row.put((String) variant[i], variant[i + 1]);
            }
            rows.add(row);
        }
        step.put("data", rows);
        // Only the chosen step runs, so setup done by the scenario's other steps does not happen.
        scenario.put("steps", Collections.singletonList(step));
        return Host.run(scenario);
    }
}
