#!/usr/bin/python3
"""A small working replacement of the app's CMS server (the real one can't be had).

Python 3 standard library only. Listens on 127.0.0.1, port 8731 or argv[1]. Its data (columns,
articles with attachments, replies, feedback, events, messages with files) is kept in memory,
seeded from data.json beside this file, and every answer is computed from the request.

Pages (GET query or POST form alike):
  MenuList.aspx   AreaID, TypeID              -> {"MenuList": [...]}, empty body for an unknown area
  ResList.aspx    Imei, AreaID, MenuID, Count, PageIndex, KeyWord
                                              -> {"AllCount", "datelist", "toplist"}; MenuID 0 searches
  CheckVersion.aspx Imei, Version             -> {"Version", "Url", "Introduce"} if Version is older, else ""
  Feedback.aspx   Contents, Imei              -> {"Types": 1} (0 when Contents is empty)
  Reply.aspx      SoureID, ContentsR          -> {"code": 0} (1 for an unknown article or empty text)
  GetReply.aspx   SoureID                     -> {"code": 0, "data": [{AuthID, PubTime, ContentsR}]}
  PushDetail.aspx ArtID                       -> {"code": 0, "data": {...}} (1 when unknown)
  AddMessage.aspx multipart fields and files  -> {"code": 0} (1 when nothing was sent)
  Event.aspx      Code, RemoteID, Extra, AreaID, Imei -> {"code": 0}
  ArtCom.aspx     ArtID                       -> the article as a plain HTML page
  ShareApp.aspx   areaid                      -> the app's download page
  Admin.aspx      [Version]                   -> sets the offered version; answers the feedback, replies and messages
  img/<name>.png  a solid placeholder PNG, its colour taken from the name
  download/<name> the update file and the video files the articles name
"""
import datetime
import email.parser
import email.policy
import json
import os
import re
import signal
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, quote
from html import escape

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()


def png(name, w=160, h=100):
    """A solid PNG whose colour depends on the name, so different images look different."""
    c = zlib.crc32(name.encode())
    rgb = bytes((64 + (c & 0x7f), 64 + ((c >> 8) & 0x7f), 64 + ((c >> 16) & 0x7f)))
    raw = b"".join(b"\x00" + rgb * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


class Store:
    """All data in memory: columns, articles, replies, feedback, events, messages."""

    def __init__(self, seed):
        self.areas = seed["areas"]
        self.version = dict(seed["version"])
        self.columns = [dict(c, AreaID=c.get("AreaID", next(iter(self.areas)))) for c in seed["columns"]]
        self.replies, self.feedback, self.events, self.messages = {}, [], [], []
        today = datetime.date.today()
        self.articles = []
        for a in seed["articles"]:
            self.articles.append(self.article(a, today))
        topics, art_id = seed["fill_topics"], 5000
        for col in self.columns:
            for n in range(col.get("Fill", 0)):
                topic, art_id = topics[(n + col["MenuID"]) % len(topics)], art_id + 1
                css = col.get("FillCss", 1)
                self.articles.append(self.article({
                    "ArtID": art_id, "MenuID": col["MenuID"], "ArtCss": css, "Age": 3 + n, "Time": "09:00",
                    "Keys": {0: "V", 2: "M"}.get(css, ""), "Pics": ["%s（一）" % topic, "%s（二）" % topic] if css == 2 else [],
                    "ArtName": "%s：%s有序推进（%d）" % (col["OtherName"], topic, n + 1), "KeyWords": topic,
                    "Contents": "近日，%s围绕%s开展专项工作，各项任务有序落实。" % (col["OtherName"], topic)}, today))

    def article(self, a, today):
        col = self.column(a["MenuID"])
        a = dict(a)
        a["PublishDate"] = "%s %s" % (today - datetime.timedelta(days=a.pop("Age", 0)), a.pop("Time", "08:00"))
        a.setdefault("ArtCss", 1)
        a.setdefault("IsHead", 0)
        a.setdefault("Keys", "M1" if a["IsHead"] else "")
        a.setdefault("Pics", [])
        a.update(AreaID=col["AreaID"], Author="泰宁县融媒体中心", Source="泰宁新闻网", isCheck="1",
                 RemoteID=str(a["ArtID"]))
        return a

    def column(self, menu_id):
        return next((c for c in self.columns if str(c["MenuID"]) == str(menu_id)), None)

    def find(self, art_id):
        return next((a for a in self.articles if str(a["ArtID"]) == str(art_id)), None)

    def column_json(self, c, base):
        return {"AreaID": c["AreaID"], "MenuID": c["MenuID"], "ParentID": c["ParentID"], "OtherName": c["OtherName"],
                "Description": c.get("Description", ""), "Imgurl": "%simg/c%d.png" % (base, c["MenuID"]),
                "IsShow": 1, "Type_css": c["Type_css"], "RemoteID": str(c["MenuID"]), "AType": 0,
                "IsReview": 1, "IsShare": 1, "IsCollect": 1,
                "DataUrl": base + c["DataUrl"] if c.get("DataUrl") else "", "IsLun": c.get("IsLun", 0)}

    def article_json(self, a, base, types="1"):
        art_id, video = a["ArtID"], a["ArtCss"] in (0, 4)
        fujian = [{"Artid": art_id, "ID": art_id * 10 + i, "ReMarks": text,
                   "Attachment": "%simg/f%d_%d.png" % (base, art_id, i), "FilePath": "img/f%d_%d.png" % (art_id, i),
                   "FileType": "png", "FileSize": str(len(png("f%d_%d" % (art_id, i)))), "FileTime": a["PublishDate"],
                   "InsertDate": a["PublishDate"], "UpdateDate": a["PublishDate"]}
                  for i, text in enumerate(a["Pics"], 1)]
        return {"ArtID": art_id, "ArtName": a["ArtName"], "KeyWords": a.get("KeyWords", ""), "AreaID": a["AreaID"],
                "Contents": a["Contents"], "MenuID": str(a["MenuID"]), "Author": a["Author"],
                "PublishDate": a["PublishDate"], "isCheck": a["isCheck"],
                "Url": "%sdownload/v%d.mp4" % (base, art_id) if video else "%sArtCom.aspx?ArtID=%d" % (base, art_id),
                "Imgurl": "%simg/a%d.png" % (base, art_id), "Types": types, "Keys": a["Keys"],
                "RemoteID": a["RemoteID"], "ReviewCount": len(self.replies.get(art_id, [])), "Source": a["Source"],
                "ArtCss": str(a["ArtCss"]), "IsHead": str(a["IsHead"]), "fujian": fujian}

    def res_list(self, q, base):
        area, menu, kw = q.get("AreaID", ""), q.get("MenuID", ""), q.get("KeyWord", "")
        count, page = q.get("Count", ""), q.get("PageIndex", "")
        if area not in self.areas or not menu.isdigit() or not count.isdigit() or not page.isdigit() \
                or int(count) < 1 or int(page) < 1:
            return None
        count, page = int(count), int(page)
        mine = sorted((a for a in self.articles if a["AreaID"] == area),
                      key=lambda a: (a["PublishDate"], a["ArtID"]), reverse=True)
        if menu == "0":
            rows = [a for a in mine if kw and (kw.lower() in a["ArtName"].lower() or kw.lower() in a["Contents"].lower())]
            top = []
        else:
            rows = [a for a in mine if str(a["MenuID"]) == menu and not a["IsHead"]]
            top = [a for a in mine if str(a["MenuID"]) == menu and a["IsHead"]] if page == 1 else []
        return {"AllCount": len(rows),
                "datelist": [self.article_json(a, base) for a in rows[(page - 1) * count:page * count]],
                "toplist": [self.article_json(a, base, "0") for a in top]}


def multipart(content_type, body):
    """Fields and files of a multipart/form-data body."""
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
    fields, files = {}, {}
    if msg.is_multipart():
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                files[name] = {"filename": part.get_filename(), "size": len(data), "data": data}
            elif name:
                fields[name] = data.decode("utf-8", "replace")
    return fields, files


def html_page(title, body):
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h1>%s</h1>%s"
            "</body></html>" % (escape(title), escape(title), body)).encode()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def handle(self):
        try:
            super().handle()
        except ConnectionResetError:
            pass  # the app dropped a kept-alive connection

    def send(self, body, ctype, status):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    @staticmethod
    def answer(body, ctype="application/json; charset=utf-8", status=200):
        """JSON (None: an empty body) or bytes, encoded while the lock is held."""
        if not isinstance(body, bytes):
            body = b"" if body is None else json.dumps(body, ensure_ascii=False).encode()
        return body, ctype, status

    def do_GET(self):
        self.handle_any(b"")

    def do_POST(self):
        self.handle_any(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def handle_any(self, body):
        url = urlsplit(self.path)
        ctype = self.headers.get("Content-Type", "")
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if body and ctype.startswith("application/x-www-form-urlencoded"):
            q.update({k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()})
        base = "http://%s/" % self.headers.get("Host", "127.0.0.1:%d" % self.server.server_port)
        page = url.path.lstrip("/")
        with LOCK:
            answer = self.route(page, q, base, ctype, body)
        try:
            self.send(*answer)
        except (BrokenPipeError, ConnectionResetError):
            pass

    def route(self, page, q, base, ctype, body):
        st = self.server.store
        now = datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")
        if page == "MenuList.aspx":
            area = q.get("AreaID", "")
            return self.answer({"MenuList": [st.column_json(c, base) for c in st.columns if c["AreaID"] == area]}
                               if area in st.areas else None)
        elif page == "ResList.aspx":
            return self.answer(st.res_list(q, base))
        elif page == "CheckVersion.aspx":
            asked = q.get("Version", "")
            newer = asked.isdigit() and int(asked) < int(st.version["Version"])
            return self.answer({"Version": str(st.version["Version"]), "Url": base + "download/" + st.version["File"],
                                "Introduce": st.version["Introduce"]} if newer else None)
        elif page == "Feedback.aspx":
            if q.get("Contents", "").strip():
                st.feedback.append({"Contents": q["Contents"], "Imei": q.get("Imei", ""), "Time": now})
                return self.answer({"Types": 1})
            else:
                return self.answer({"Types": 0})
        elif page == "Reply.aspx":
            art = st.find(q.get("SoureID", ""))
            if art and q.get("ContentsR", "").strip():
                st.replies.setdefault(art["ArtID"], []).append({"AuthID": 0, "PubTime": now, "ContentsR": q["ContentsR"]})
                return self.answer({"code": 0})
            else:
                return self.answer({"code": 1})
        elif page == "GetReply.aspx":
            art = st.find(q.get("SoureID", ""))
            return self.answer({"code": 0, "data": list(reversed(st.replies.get(art["ArtID"], [])))} if art
                               else {"code": 1})
        elif page == "PushDetail.aspx":
            art = st.find(q.get("ArtID", ""))
            return self.answer({"code": 0, "data": st.article_json(art, base)} if art else {"code": 1})
        elif page == "AddMessage.aspx":
            fields, files = multipart(ctype, body) if ctype.startswith("multipart/form-data") else ({}, {})
            if fields or files:
                st.messages.append({"fields": fields, "files": files})
                return self.answer({"code": 0})
            else:
                return self.answer({"code": 1})
        elif page == "Event.aspx":
            st.events.append(dict(q, Time=now))
            return self.answer({"code": 0})
        elif page == "Admin.aspx":
            if q.get("Version", "").isdigit():
                st.version["Version"] = int(q["Version"])
            return self.answer({"feedback": st.feedback, "replies": {str(k): v for k, v in st.replies.items()},
                                "messages": [{"fields": m["fields"], "files": {k: {x: f[x] for x in ("filename", "size")}
                                                                               for k, f in m["files"].items()}}
                                             for m in st.messages]})
        elif page == "ArtCom.aspx":
            art = st.find(q.get("ArtID", ""))
            if art is None:
                return self.answer(html_page("文章不存在", ""), "text/html; charset=utf-8", 404)
            else:
                pics = "".join("<p><img src=\"%s\" alt=\"\"><br>%s</p>" % (f["Attachment"], escape(f["ReMarks"]))
                               for f in st.article_json(art, base)["fujian"])
                return self.answer(html_page(art["ArtName"], "<p>%s %s</p><p>%s</p>%s" % (
                    art["PublishDate"], escape(art["Source"]), escape(art["Contents"]), pics)), "text/html; charset=utf-8")
        elif page == "ShareApp.aspx":
            name = st.areas.get(q.get("areaid", ""))
            if name is None:
                return self.answer(html_page("地区不存在", ""), "text/html; charset=utf-8", 404)
            else:
                link = base + "download/" + quote(st.version["File"])
                return self.answer(html_page("%s客户端" % name, "<p>%s本地新闻、视频和图片，尽在%s客户端。</p>"
                                             "<p><a href=\"%s\">下载安装</a></p>" % (name, name, link)),
                                   "text/html; charset=utf-8")
        elif re.fullmatch(r"img/\w+\.png", page):
            return self.answer(png(page[4:-4]), "image/png")
        elif page == "download/" + st.version["File"]:
            return self.answer(bytes(range(256)) * 256, "application/vnd.android.package-archive")
        elif re.fullmatch(r"download/v\d+\.mp4", page) and (st.find(page[10:-4]) or {}).get("ArtCss") in (0, 4):
            return self.answer(b"\x00\x00\x00\x18ftypmp42" + bytes(4096), "video/mp4")
        else:
            return self.answer(b"not found", "text/plain", 404)


def main():
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        store = Store(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8731), Handler)
    server.daemon_threads = True
    server.store = store

    def stop(signum, frame):
        threading.Thread(target=server.shutdown).start()
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    server.serve_forever()
    server.server_close()


if __name__ == "__main__":
    main()
