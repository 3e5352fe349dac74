package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Areas: provinces (level 1), cities, counties and villages (level 4), seeded in areas.json;
 * table "areas" with AREA_ID, NAME, FULL_NAME, AREA_LEVEL, PARENT_ID (0 for a province).
 */
public class AreaRoutes implements StubServer.Routes {

	@Override
	public void register(StubServer server) {
		final Store store = server.store;
		server.route("area/GetAreaByParentId", r -> {
			// parent_areaid wins over querysheng: the provinces are asked for with no parent
			String parent = r.param("parent_areaid");
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			if (parent == null || parent.isEmpty()) {
				parent = "0";
			}
			result.addAll(store.where("areas", "PARENT_ID", Integer.valueOf(parent.trim())));
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", result);
			return answer;
		});
	}
}
