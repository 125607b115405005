package org.selteto.monitorserver.handler.AcquisitionDataManage;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.constant.ResponseError;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.handler.TargetMachineManage.getData;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;

/**
 * Lists acquisition jobs one page at a time, filtered by target name, job type and job id.
 */
public class GetAcquisitionData extends AbstractRequestHandler {
    protected static final Logger logger = Logger.getLogger(getData.class);
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        //向routingContext.response()响应http请求
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response  = new ResponseFactory(routingContext, request);

        JsonObject params = request.getParams();
        // pagenum and pagesize must be present; unboxing a null Integer throws.
        int pagenum = params.getInteger("pagenum");
        int pagesize = params.getInteger("pagesize");
        JsonObject search = params.getJsonObject("search");
        JsonArray whereParams = new JsonArray();
        String aim = search.getString("aim");
        // An empty filter or 全部 means no restriction on that column; otherwise the clause and its
        // value are added together so placeholders and parameters stay in the same order.
        if(aim.equals("") || aim.equals("全部"))
            aim = "";
        else {
            aim = " AND TM_Name = ?";
            whereParams.add(search.getString("aim"));
        }
        String type = search.getString("type");
        if(type.equals("") || type.equals("全部"))
            type = "";
        else {
            type = " AND AJ_Type = ?";
            whereParams.add(search.getString("type"));
        }
        String id = search.getString("id");
        if(id.equals(""))
            id = "";
        else {
            id = " AND AJ_Num = ?";
            whereParams.add(search.getString("id"));
        }

        String sql_body = "SELECT * FROM PM_AcquisitionJobs";
        // Offset is (pagenum - 1) * pagesize; page 3 of size 10 gives LIMIT 20,10, and pagenum 0
        // gives a negative offset.
        String sql_limit = " LIMIT " + ((pagenum - 1) * pagesize) + ',' + pagesize;
        // AJ_Num > 0 gives each filter a WHERE to follow with AND, so the clauses can be joined
        // without special casing the first one.
        String sql_where = (aim + type + id).equals("") ? "" : " WHERE AJ_Num > 0" + aim + type + id;
        String sql = sql_body + sql_where + sql_limit;
        mySQLClient.queryWithParams(sql, whereParams, ar -> {
            if(ar.failed()) {
                response.error(ResponseError.DATA_REQUIRED_ERROR.getCode(), ResponseError.DATA_REQUIRED_ERROR.getMsg());
                return;
            }
            logger.info("");
            JsonArray resultData = new JsonArray();
            List<JsonArray> dataList = ar.result().getResults();
            for (int i = 0; i < dataList.size(); i++) {
                JsonArray jsonArray = dataList.get(i);
                // Columns are read by position, so the output keys depend on the table's column
                // order.
                resultData.add(new JsonObject().put("id", jsonArray.getValue(0)).put("aim", jsonArray.getValue(1)).put("time", jsonArray.getValue(2)).put("end_time", jsonArray.getValue(3)).put("type", jsonArray.getValue(4)));
            }

            JsonObject result = new JsonObject();
            result.put("dataList", resultData);
            response.success(result);
        });


    }
}
