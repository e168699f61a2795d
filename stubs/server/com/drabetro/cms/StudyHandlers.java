// The CMS server replacement's study calls: a menu's news and slide (requestNewsListData) and the
// knowledge tests: the home, a test without its right answers, a commit scored against the seeded
// right answers and kept as a history entry, an entry's summary, and its wrong questions.
package com.drabetro.cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

class StudyHandlers {

    static void register(final CmsServer server) {
        server.register("requestNewsListData", request -> {
            int page = request.getInt("page", 1);
            JSONArray slide = new JSONArray();
            List<Object> items = new ArrayList<>();
            for (Object o : server.list("menu_news")) {
                JSONObject item = (JSONObject) o;
                if (request.get("menuid").equals(item.getString("menuid"))) {
                    (item.getBooleanValue("slide") ? slide : items).add(item);
                }
            }
            JSONObject data = CmsServer.page(items, page, request.getInt("pagesize", 15));
            JSONObject slideData = new JSONObject();
            slideData.put("lists", page == 1 ? slide : new JSONArray());
            data.put("slide", slideData);
            return data;
        });
        server.register("requestKnowledgeTestHome", request -> {
            String memberId = server.member(request).getString("memberid");
            String today = format("yyyy-MM-dd", new Date());
            JSONArray todayList = new JSONArray();
            int done = 0;
            int top = 0;
            for (Object o : server.list("knowledge_history")) {
                JSONObject history = (JSONObject) o;
                if (memberId.equals(history.getString("memberid"))) {
                    done++;
                    if (history.getString("created").startsWith(today)) {
                        JSONObject row = new JSONObject();
                        for (String key : new String[]{"taskhistoryid", "taskid", "score", "created", "createdStr"}) {
                            row.put(key, history.get(key));
                        }
                        todayList.add(0, row);
                        top = Math.max(top, history.getIntValue("score"));
                    }
                }
            }
            // The tasks take turns, by the member's number of attempts.
            JSONArray tasks = server.list("knowledge_tasks");
            JSONObject task = tasks.getJSONObject(done % tasks.size());
            JSONObject randomTask = new JSONObject();
            randomTask.put("taskid", task.get("taskid"));
            randomTask.put("taskname", task.get("taskname"));
            JSONObject data = new JSONObject();
            data.put("randomTask", randomTask);
            data.put("historyTodayTopScore", top);
            data.put("historyTodayList", todayList);
            return data;
        });
        server.register("requestKnowledgeTest", request -> {
            server.member(request);
            JSONArray questions = new JSONArray();
            for (Object o : task(server, request.get("taskid")).getJSONArray("questions")) {
                JSONObject question = (JSONObject) ((JSONObject) o).clone();
                question.remove("rightanswerlist");
                questions.add(question);
            }
            return questionList(questions);
        });
        server.register("commitTestAnswer", request -> {
            String memberId = server.member(request).getString("memberid");
            JSONObject task = task(server, request.get("taskid"));
            JSONObject given = new JSONObject();
            try {
                for (Object o : JSON.parseArray(request.get("answers"))) {
                    given.put(((JSONObject) o).getString("questionid"), ((JSONObject) o).getJSONArray("answerlist"));
                }
            } catch (RuntimeException e) {
                throw new CmsServer.Refused("The answers could not be read");
            }
            JSONArray questions = task.getJSONArray("questions");
            JSONArray wrong = new JSONArray();
            for (Object o : questions) {
                JSONObject question = (JSONObject) o;
                JSONArray answer = given.getJSONArray(question.getString("questionid"));
                if (answer == null || !new HashSet<>(answer).equals(new HashSet<>(question.getJSONArray("rightanswerlist")))) {
                    wrong.add(question.getString("questionid"));
                }
            }
            int right = questions.size() - wrong.size();
            Date now = new Date();
            JSONArray histories = server.list("knowledge_history");
            JSONObject history = new JSONObject();
            history.put("taskhistoryid", "h" + (histories.size() + 1));
            history.put("memberid", memberId);
            history.put("taskid", task.getString("taskid"));
            history.put("created", format("yyyy-MM-dd HH:mm", now));
            history.put("createdStr", format("HH:mm", now));
            history.put("costtime", request.getInt("costtime", 0));
            history.put("rightNum", right);
            history.put("wrongNum", wrong.size());
            history.put("score", right * 10);
            history.put("comment", right == questions.size() ? "Full marks, well done!"
                    : right * 10 >= questions.size() * 6 ? "Passed. Keep studying!" : "Not passed yet. Study and try again.");
            history.put("answers", given);
            history.put("wrong", wrong);
            histories.add(history);
            return summary(history);
        });
        server.register("taskHistorySummary", request -> summary(history(server, request.get("historyid"))));
        server.register("requestWrongQuestion", request -> {
            JSONObject history = history(server, request.get("historyid"));
            if (!history.getString("memberid").equals(server.member(request).getString("memberid"))) {
                throw new CmsServer.Refused("No such test record");
            }
            JSONArray questions = new JSONArray();
            for (Object o : task(server, history.getString("taskid")).getJSONArray("questions")) {
                JSONObject question = (JSONObject) ((JSONObject) o).clone();
                if (history.getJSONArray("wrong").contains(question.getString("questionid"))) {
                    JSONArray answer = history.getJSONObject("answers").getJSONArray(question.getString("questionid"));
                    question.put("commitanswerlist", answer == null ? new JSONArray() : answer);
                    questions.add(question);
                }
            }
            return questionList(questions);
        });
    }

    private static JSONObject task(CmsServer server, String taskId) throws CmsServer.Refused {
        JSONObject task = server.find("knowledge_tasks", "taskid", taskId);
        if (task == null) {
            throw new CmsServer.Refused("No such test");
        }
        return task;
    }

    private static JSONObject history(CmsServer server, String historyId) throws CmsServer.Refused {
        JSONObject history = server.find("knowledge_history", "taskhistoryid", historyId);
        if (history == null) {
            throw new CmsServer.Refused("No such test record");
        }
        return history;
    }

    private static JSONObject summary(JSONObject history) {
        JSONObject data = new JSONObject();
        data.put("historyId", history.get("taskhistoryid"));
        for (String key : new String[]{"costtime", "rightNum", "wrongNum", "score", "comment"}) {
            data.put(key, history.get(key));
        }
        return data;
    }

    private static JSONObject questionList(JSONArray questions) {
        JSONObject data = new JSONObject();
        data.put("questionlist", questions);
        return data;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
