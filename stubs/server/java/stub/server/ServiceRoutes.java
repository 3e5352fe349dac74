/*
 * Registers two news paths and provides three static machinery handlers for shared paths.
 * Message/GetMessages returns one five-row page of the "messages" table, each row copied with an
 * H5URL pointing at Message/Page, plus the whole "banners" table. Message/Page answers plain text:
 * a small HTML page with the message's title and summary, or an empty string when the id is
 * unknown. The static handlers return null unless the request names machinery (class 3) or a
 * stored machine's id, so a caller can try them first and fall through. The page helper gives the
 * first page for page 0 or below and an empty list past the end.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The service tab: its news pages and banners, and the machinery market. The market shares its
 * paths (Product/GetProduct, Product/GetProductDetail, Comment/GetComment) with the farm products,
 * so its handlers are static methods that answer only for machinery (product type class 3, or a
 * machine's id) and return null otherwise; the owner of those paths calls them first. The machine
 * kinds are rows of productTypes (ProductType 3), which type/GetType serves.
 */
public class ServiceRoutes implements StubServer.Routes {

	/** The product type class of machinery, as the service tab's 农机 button posts it. */
	public static final int MACHINERY = 3;
	static final String IMAGES = "http://ncb-api.example:8090/img/";
	private static final int NEWS_PAGE = 5;
	private static final int PRODUCT_PAGE = 5;
	private static final int COMMENT_PAGE = 5;

	@Override
	public void register(StubServer server) {
		final Store store = server.store;
		server.route("Message/GetMessages", r -> {
			int page = Integer.parseInt(r.param("page"));
			List<Map<String, Object>> news = store.table("messages");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> message : page(news, page, NEWS_PAGE)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(message);
				row.put("H5URL", "http://ncb-api.example:8090/Message/Page?id=" + message.get("M_ID"));
				rows.add(row);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("rows", rows);
			answer.put("imgList", store.table("banners"));
			return answer;
		});
		server.route("Message/Page", r -> {
			Map<String, Object> message = store.find("messages", "M_ID", r.param("id"));
			return message == null ? "" : "<html><body><h3>" + message.get("M_TITLE") + "</h3>"
					+ (message.get("M_SUMMARY") == null ? "" : message.get("M_SUMMARY")) + "</body></html>";
		});
	}

	/** Product/GetProduct for machinery: one page of the class's machines, filtered and sorted. */
	public static Map<String, Object> machineProducts(Store store, StubServer.Request r) {
		if (!String.valueOf(MACHINERY).equals(r.param("ProductType_Class"))) {
			return null;
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		String keyWord = r.param("KeyWord");
		for (Map<String, Object> machine : store.where("machines", "ProductType_Class", MACHINERY)) {
			int price = ((Number) machine.get("Product_Price")).intValue();
			if ((r.param("ProductType_ID") == null || r.param("ProductType_ID").equals(String.valueOf(machine.get("ProductType_ID"))))
					&& (keyWord == null || machine.get("Product_Name").toString().contains(keyWord))
					&& (r.param("PriceRangeStart") == null || price >= Integer.parseInt(r.param("PriceRangeStart")))
					&& (r.param("PriceRangeEnd") == null || price <= Integer.parseInt(r.param("PriceRangeEnd")))) {
				found.add(machine);
			}
		}
		if ("2".equals(r.param("orderBy"))) {
			Comparator<Map<String, Object>> byPrice = Comparator.comparingInt(m -> ((Number) m.get("Product_Price")).intValue());
			found.sort("true".equals(r.param("isPriceDown")) ? byPrice.reversed() : byPrice);
		} else {
			found.sort(Comparator.comparingInt((Map<String, Object> m) -> ((Number) m.get("Product_Order_Total_Count")).intValue()).reversed());
		}
		List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> machine : page(found, Integer.parseInt(r.param("page")), PRODUCT_PAGE)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Product_ID", machine.get("Product_ID"));
			row.put("ProductIcon", IMAGES + "machine/" + machine.get("Product_ID") + ".png");
			row.put("Product_Name", machine.get("Product_Name"));
			row.put("Product_Price", "￥" + money(machine.get("Product_Price")));
			row.put("Product_Order_Total_Count", machine.get("Product_Order_Total_Count"));
			row.put("YS_Product_SalePrice", machine.get("YS_Product_SalePrice"));
			row.put("Product_IsMain", machine.get("Product_IsMain"));
			products.add(row);
		}
		Map<String, Object> answer = StubServer.ok();
		answer.put("PageCount", (found.size() + PRODUCT_PAGE - 1) / PRODUCT_PAGE);
		answer.put("Products", products);
		return answer;
	}

	/** Product/GetProductDetail for a machine's id. */
	public static Map<String, Object> machineDetail(Store store, StubServer.Request r) {
		Map<String, Object> machine = store.find("machines", "Product_ID", r.param("Product_ID"));
		if (machine == null) {
			return null;
		}
		Object id = machine.get("Product_ID");
		Map<String, Object> answer = StubServer.ok();
		answer.put("YS_Product_ID", id);
		answer.put("YS_Product_Name", machine.get("Product_Name"));
		answer.put("YS_Product_Price", money(machine.get("Product_Price")));
		answer.put("YS_Product_Unit", machine.get("YS_Product_Unit"));
		answer.put("YS_Product_SalePrice", money(machine.get("YS_Product_SalePrice")));
		answer.put("YS_Product_ExpressFee", money(machine.get("YS_Product_ExpressFee")));
		answer.put("YS_Product_Sales", money(machine.get("Product_Order_Total_Count")));
		answer.put("YS_Product_Inventory", money(machine.get("YS_Product_Inventory")));
		answer.put("YS_Product_State", machine.get("YS_Product_State"));
		answer.put("YS_Dealer_Name", machine.get("YS_Dealer_Name"));
		answer.put("YS_Dealer_Tel", machine.get("YS_Dealer_Tel"));
		answer.put("YS_Product_Detail", machine.get("YS_Product_Detail"));
		answer.put("YS_Product_Detailurl", IMAGES + "machine/" + id + "_intro.png");
		answer.put("YS_Product_ConfigureUrl", IMAGES + "machine/" + id + "_config.png");
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= ((Number) machine.get("Pictures")).intValue(); i++) {
			Map<String, Object> pic = new LinkedHashMap<String, Object>();
			pic.put("Url", IMAGES + "machine/" + id + "_" + i + ".png");
			pics.add(pic);
		}
		answer.put("YS_Product_Pic", pics);
		return answer;
	}

	/** Comment/GetComment for a machine's id: one page of its comments. */
	public static Map<String, Object> machineComments(Store store, StubServer.Request r) {
		if (store.find("machines", "Product_ID", r.param("Product_ID")) == null) {
			return null;
		}
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> comment : page(store.where("machine_comments", "Product_ID", r.param("Product_ID")),
				Integer.parseInt(r.param("page")), COMMENT_PAGE)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(comment);
			row.put("CommentUserIco", IMAGES + "avatar/" + comment.get("CommentUserNickName").hashCode() + ".png");
			comments.add(row);
		}
		Map<String, Object> answer = StubServer.ok();
		answer.put("Comments", comments);
		return answer;
	}

	static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	static String money(Object value) {
		return String.format("%.2f", ((Number) value).doubleValue());
	}
}
