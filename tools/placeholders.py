#!/usr/bin/env python3
"""Writes plain placeholder images: one solid shape (rectangle or circle) on transparent, no text but the
word of a control that has none of its own (WORDS).
Run from the project's root:
    python3 tools/placeholders.py NAME...        -> src/main/res/drawable/NAME.png for each name
    python3 tools/placeholders.py --mp3 FILE     -> a short silent MP3 (MPEG-1 Layer III, mono)
A name's hue comes from the table below, else from the name without its state suffix, so the states of
one control share a hue; a "pressed"/"focus"/"on" state is strong, a "normal"/"off" state pale.
A name with a word needs Debian's python3-pil and fonts-droid-fallback (run it with /usr/bin/python3).
"""
import struct, sys, zlib

OUT = "src/main/res/drawable/"

# name (or prefix) -> (rgb, shape, width, height); the first matching prefix wins.
TABLE = [
	("guide_one", (0xE57373, "rect", 320, 480)),
	("guide_two", (0xFFB74D, "rect", 320, 480)),
	("guide_three", (0x81C784, "rect", 320, 480)),
	("guide_four", (0x4FC3F7, "rect", 320, 480)),
	("guide_five", (0xBA68C8, "rect", 320, 480)),
	("splash_bg", (0x1565C0, "rect", 320, 480)),
	("btn_get_space_blue", (0x1E88E5, "rect", 96, 96)),
	("btn_get_space_gray", (0x9E9E9E, "rect", 96, 96)),
	("btn_show_pass", (0x43A047, "rect", 48, 32)),
	("btn_hide_pass", (0x757575, "rect", 48, 32)),
	("btn_resend", (0xFB8C00, "rect", 96, 40)),
	("btn_send_verify", (0x00897B, "rect", 96, 40)),
	("jijiangkaishi", (0x8E24AA, "rect", 96, 40)),
	("dot_focus", (0x1E88E5, "circle", 12, 12)),
	("dot_normal", (0xBDBDBD, "circle", 12, 12)),
	("lucky_image", (0xFFC107, "circle", 96, 96)),
	("unlucky_image", (0x8D6E63, "circle", 96, 96)),
	("shake_hide_img", (0x90CAF9, "rect", 160, 160)),
	("shake_logo_up", (0x81C784, "rect", 160, 80)),
	("shake_logo_down", (0x388E3C, "rect", 160, 80)),
	("list_load_image", (0xE0E0E0, "rect", 60, 80)),
	("about_icon", (0x1976D2, "rect", 72, 72)),
	("icon", (0x1565C0, "circle", 72, 72)),
	("arrow", (0x9E9E9E, "rect", 16, 24)),
	("offline_iv", (0x43A047, "circle", 24, 24)),
	("cb_normal", (0xBDBDBD, "rect", 24, 24)),
	("cb_pressed", (0x1E88E5, "rect", 24, 24)),
	("setting_move_on", (0x43A047, "rect", 80, 32)),
	("setting_move_off", (0xBDBDBD, "rect", 80, 32)),
	("setting_move", (0x616161, "circle", 32, 32)),
	("qiandao", (0xE53935, "circle", 64, 64)),
	("start_normal480", (0x1E88E5, "rect", 160, 48)),
	("toast_bg", (0x616161, "rect", 48, 48)),
	("image_progress", (0x1E88E5, "circle", 48, 48)),
	("main_first", (0xE53935, "circle", 64, 52)),
	("main_talkquestion", (0xFB8C00, "circle", 64, 52)),
	("main_shishouqi", (0x43A047, "circle", 64, 52)),
	("main_book", (0x1E88E5, "circle", 64, 52)),
	("main_more", (0x8E24AA, "circle", 64, 52)),
	("btn_back", (0x1F5FA6, "rect", 48, 48)),
]
# name (or prefix) -> the word its placeholder carries: the tabs (MainTabActivity's order), the guide's start
# button and the sign-in badge show an image only.
WORDS = [("main_first", "宝典"), ("main_talkquestion", "大家谈"), ("main_shishouqi", "试手气"), ("main_book", "书架"),
	("main_more", "更多"), ("start_normal480", "开始"), ("qiandao", "签到")]
FONT = "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf"
STRONG = ("_pressed", "_presseed", "_press", "_focused", "_focus", "_selected", "_down", "_on", "_blue")
PALE = ("_normal", "_noraml", "_narmal", "_up", "_off", "_gray")


def look(name):
	for key, v in TABLE:
		if name.startswith(key):
			rgb, shape, w, h = v
			pale = name != key
			break
	else:
		base = name
		for s in STRONG + PALE:
			if base.endswith(s):
				base = base[:-len(s)]
		rgb, shape, w, h = (zlib.crc32(base.encode()) & 0xFFFFFF) | 0x404040, "rect", 48, 48
		pale = True
	if pale and name.endswith(PALE):
		rgb = blend(rgb, 0xFFFFFF, 0.55)
	return rgb, shape, w, h


def blend(a, b, t):
	return sum(int(((a >> s) & 255) * (1 - t) + ((b >> s) & 255) * t) << s for s in (16, 8, 0))


def png(path, rgb, shape, w, h):
	fill = bytes([(rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255])
	clear = bytes(4)
	rows = []
	for y in range(h):
		row = bytearray(b"\0")
		for x in range(w):
			inside = shape == "rect" or ((x + 0.5 - w / 2) / (w / 2)) ** 2 + ((y + 0.5 - h / 2) / (h / 2)) ** 2 <= 1
			row += fill if inside else clear
		rows.append(bytes(row))

	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
	with open(path, "wb") as f:
		f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))


def worded(path, rgb, shape, w, h, word):
	from PIL import Image, ImageDraw, ImageFont
	img = Image.new("RGBA", (w, h))
	draw = ImageDraw.Draw(img)
	(draw.ellipse if shape == "circle" else draw.rectangle)((0, 0, w - 1, h - 1), fill="#%06x" % rgb)
	font = ImageFont.truetype(FONT, min(h * 2 // 5, w // 4))  # three characters fit a circle
	# the ink that contrasts more: dark on a shape whose relative luminance is above about 0.21, else white
	lum = sum(k * ((((rgb >> s) & 255) / 255 + 0.055) / 1.055) ** 2.4 for k, s in ((0.2126, 16), (0.7152, 8), (0.0722, 0)))
	draw.text((w / 2, h / 2), word, font=font, fill="#212121" if lum > 0.21 else "#ffffff", anchor="mm")
	img.save(path)


def mp3(path, frames=40):
	# 32 kbit/s, 48 kHz, mono, no CRC: 96-byte frames of 24 ms; zero side info decodes to silence.
	with open(path, "wb") as f:
		f.write((b"\xff\xfb\x14\xc0" + bytes(92)) * frames)


if __name__ == "__main__":
	if sys.argv[1:2] == ["--mp3"]:
		mp3(sys.argv[2])
	else:
		for name in sys.argv[1:]:
			word = [w for key, w in WORDS if name.startswith(key)]
			if word:
				worded(OUT + name + ".png", *look(name), word[0])
			else:
				png(OUT + name + ".png", *look(name))
