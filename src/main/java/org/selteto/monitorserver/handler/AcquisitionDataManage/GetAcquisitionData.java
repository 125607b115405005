/*
 * Answers a paged listing of PM_AcquisitionJobs. It reads pagenum, pagesize and a search object
 * from the request params, and turns each filled search field into an AND clause with a
 * placeholder plus a bound value. It then runs the query asynchronously on the MySQL client. Rows
 * come back under dataList as objects with id, aim, time, end_time and type, taken by column
 * position. A failed query gets the DATA_REQUIRED_ERROR response instead.
 */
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
 * @Description: 获取采集任务的详细信息
 * Lists acquisition jobs one page at a time, filtered by target name, job type and job id.
 **/

public class GetAcquisitionData extends AbstractRequestHandler {
    //日志记录器
    protected final static Logger logger = Logger.getLogger(getData.class);

    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();

    @Override
    public void handle(RoutingContext routingContext, Request request) {

        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext, request);

        //获取页码和尺寸信息
        JsonObject params = request.getParams();
        int pagenum = params.getInteger("pagenum");
        int pagesize = params.getInteger("pagesize");

        //获取搜索信息，搜索值作为SQL参数传入
        JsonObject search = params.getJsonObject("search");
        JsonArray sqlParams = new JsonArray();
        String aim = search.getString("aim");
        // An empty value or "全部" (all) means no filter on that field, so no clause and no
        // parameter are added.
        if (aim.equals("") || aim.equals("全部")) {
            aim = "";
        } else {
            aim = " AND TM_Name = ?";
            // Values are added in the same order as their clauses are appended (aim, then type,
            // then id), which keeps sqlParams aligned with the ? placeholders.
            sqlParams.add(search.getString("aim"));
        }
        String type = search.getString("type");
        if (type.equals("") || type.equals("全部")) {
            type = "";
        } else {
            type = " AND AJ_Type = ?";
            sqlParams.add(search.getString("type"));
        }
        String id = search.getString("id");
        if (id.equals("")) {
            id = "";
        } else {
            id = " AND AJ_Num = ?";
            sqlParams.add(search.getString("id"));
        }

        //定义SQL语句
        String sql_body = "SELECT * FROM PM_AcquisitionJobs";
        // The offset is (pagenum - 1) * pagesize. For example, pagenum 3 and pagesize 10 give "
        // LIMIT 20,10", which returns rows 21 to 30.
        String sql_limit = " LIMIT " + (pagenum - 1) * pagesize + ',' + pagesize;
        // The WHERE starts with AJ_Num > 0 so that every filter fragment can begin with AND. With
        // no filters, the WHERE is left out entirely.
        String sql_where = (aim + type + id).equals("") ? "" : " WHERE AJ_Num > 0" + aim + type + id;
        String sql = sql_body + sql_where + sql_limit;

        //查询获取的采集任务数据
        mySQLClient.queryWithParams(sql, sqlParams, ar -> {
            if (ar.failed()) {
                response.error(ResponseError.DATA_REQUIRED_ERROR.getCode(), ResponseError.DATA_REQUIRED_ERROR.getMsg());
                return;
            }
                logger.info("");
                JsonArray resultData = new JsonArray();

                List<JsonArray> dataList = ar.result().getResults();
                for (int i = 0; i < dataList.size(); ++i) {
                    JsonArray jsonArray = dataList.get(i);
                    // Columns are read by index 0 to 4 from SELECT *, so this mapping depends on
                    // the table's column order.
                    resultData.add(new JsonObject().put("id", jsonArray.getValue(0)).put("aim", jsonArray.getValue(1)).put("time", jsonArray.getValue(2)).put("end_time", jsonArray.getValue(3)).put("type", jsonArray.getValue(4)));
                }

                JsonObject result = new JsonObject();

                result.put("dataList", resultData);
                response.success(result);

        });
    }
}
