#!/usr/bin/env python3
"""Writes the game's data files into src/main/assets/: the index res.png (not a picture), resUI.bin,
resFrame.bin, resDataSets.bin, resFiles.bin, the maps resmap<m>.bin, the placeholder images N.png and
cover.png.

Run: python3 tools/gendata.py   (Python 3 stdlib and ImageMagick's `convert` with the DejaVu fonts)

All numbers are big-endian, texts are writeUTF strings, as MainDisp reads them.
Ids are handed out in the order things are added: images by name (image()), draw entries (draw()),
frames (frame()), objects (obj()); UIs and tables take the ids the code asks for (ui(), table()).
A UI's image list is taken from the draw entries of its frames. Every UI draws only its own images, and
maps must not use the title's (UIs 1 and 4): a UI load that loads no new image leaves the loading
overlay up. The weapon image (huanImageId group 0) is hidden while no weapon is worn, so it is drawn
only by the player's frames.
"""
import os
import struct
import subprocess

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "assets")
W, H = 640, 360                      # design screen (decWidth, decHeight)
FONT = "DejaVu-Sans-Bold"

images = []      # [name, w, h, convert arguments]; the id is the index, the file /<id>.png
image_ids = {}   # name -> id
draws = []       # draw entries: (A, B) int pairs
frames = []      # frames: lists of part words
uis = {}         # UI id -> frame-id sequence
objects = []     # (speed word, [row: [frame ids]])
tables = {}      # table id -> (columns [(label, 's' or 'i')], rows [[values in column order]])
huan = []        # replaceable image groups: [image ids]


# ---- images, draw entries, frames -----------------------------------------------------------

def image(name, w, h, color, shape="rect", text=None, fg="white", size=None):
	"""A placeholder picture: one solid shape (rect, round, oval, frame, tile (a rect with a darker
	edge), left/right/up/down arrow, or none) with an optional centred word. Returns its image id;
	a known name returns its id."""
	if name in image_ids:
		return image_ids[name]
	a = ["-size", "%dx%d" % (w, h), "xc:none", "-fill", color]
	if shape == "rect":
		a += ["-draw", "rectangle 0,0 %d,%d" % (w - 1, h - 1)]
	elif shape == "round":
		r = min(w, h) // 4
		a += ["-draw", "roundrectangle 0,0 %d,%d %d,%d" % (w - 1, h - 1, r, r)]
	elif shape == "oval":
		a += ["-draw", "ellipse %d,%d %d,%d 0,360" % (w // 2, h // 2, w // 2 - 1, h // 2 - 1)]
	elif shape == "frame":
		a += ["-stroke", color, "-strokewidth", "3", "-fill", "none",
			"-draw", "rectangle 1,1 %d,%d" % (w - 2, h - 2)]
	elif shape == "tile":
		a += ["-stroke", "#00000040", "-draw", "rectangle 0,0 %d,%d" % (w - 1, h - 1)]
	elif shape != "none":
		pts = {"left": ((w - 1, 0), (0, h // 2), (w - 1, h - 1)),
			"right": ((0, 0), (w - 1, h // 2), (0, h - 1)),
			"up": ((0, h - 1), (w // 2, 0), (w - 1, h - 1)),
			"down": ((0, 0), (w // 2, h - 1), (w - 1, 0))}[shape]
		a += ["-draw", "polygon " + " ".join("%d,%d" % p for p in pts)]
	if text:
		a += ["-stroke", "none", "-fill", fg, "-font", FONT, "-pointsize", str(size or max(10, h * 2 // 5)),
			"-gravity", "center", "-annotate", "+0+0", text]
	image_ids[name] = len(images)
	images.append([name, w, h, a])
	return image_ids[name]


def draw(img, x=0, y=0, w=None, h=None, nr=0):
	"""A draw entry: rectangle (x,y,w,h) of image img (default: all of it), transform nr (F7)."""
	w = images[img][1] if w is None else w
	h = images[img][2] if h is None else h
	draws.append(((img << 22) | ((x + 1024) << 11) | (y + 1024), (nr << 24) | (w << 12) | h))
	return len(draws) - 1


def part(entry, dx=0, dy=0):
	"""A frame part: draw entry drawn centred on the anchor + (dx,dy)."""
	return (entry << 20) | ((dx + 512) << 10) | (dy + 512)


def anchor(dx=0, dy=0):
	"""A part that is never drawn; Fin_getFrame still returns its position."""
	return 0xFF000000 | ((dx + 512) << 10) | (dy + 512)


def pic(name, w, h, color, dx=0, dy=0, **kw):
	"""Image + its draw entry + a part at (dx,dy), in one call."""
	return part(draw(image(name, w, h, color, **kw)), dx, dy)


def tile(name, w, h, color, **kw):
	"""A tile part for drawFrame: top-left on the anchor (offset +w/2,+h/2); w > 2, h > 0."""
	return pic(name, w, h, color, w // 2, h // 2, **kw)


def frame(*parts):
	frames.append(list(parts))
	return len(frames) - 1


def ui(uid, seq):
	"""UI entry uid: its frame k is frame seq[k % len(seq)]."""
	uis[uid] = list(seq)


def ui_images(seq):
	ids = set()
	for f in set(seq):
		for p in frames[f]:
			if (p >> 24) & 255 != 255:
				ids.add((draws[p >> 20 & 4095][0] >> 22) & 1023)
	return sorted(ids)


# ---- objects, tables ---------------------------------------------------------------------------

def obj(speed, rows):
	"""An object sheet: speed word and rows (actions), each a list of frame ids."""
	objects.append((speed, rows))
	return len(objects) - 1


def table(tid, cols, rows, first=()):
	"""Table tid: cols = [(label, 's'|'i')]; every row lists its values in column order. The int
	columns are stored in column order, those named in first (column numbers) at the front."""
	tables[tid] = (cols, rows, first)


# ---- writing ----------------------------------------------------------------------------------

def s16(v):
	return struct.pack(">h", v)


def s32(v):
	return struct.pack(">I", v & 0xFFFFFFFF)


def utf(s):
	b = s.encode("utf-8")
	return struct.pack(">H", len(b)) + b


def shorts(a):
	return s16(len(a)) + b"".join(s16(v) for v in a)


def ints(a):
	return s16(len(a)) + b"".join(s32(v) for v in a)


def table_bytes(cols, rows, first):
	si = [c for c in cols if c[1] == "s"]
	ii = [cols[k] for k in first] + [c for c in cols if c[1] == "i" and cols.index(c) not in first]
	fmt = [(si.index(c) << 8) if c[1] == "s" else (0x20000001 | (ii.index(c) << 8)) for c in cols]
	b = s16(len(cols)) + s16(len(rows)) + b"".join(utf(c[0]) for c in cols)
	b += b"".join(s32(f) for f in fmt) + s16(len(si)) + s16(len(ii))
	for r in rows:
		b += b"".join(utf(v) for c, v in zip(cols, r) if c[1] == "s")
		b += b"".join(s32(r[cols.index(c)]) for c in ii)
	return b


def blob(parts):
	"""Concatenates entries; returns (bytes, offset of each entry)."""
	offs, b = [], b""
	for p in parts:
		offs.append(len(b))
		b += p
	return b, offs


def write(name, data):
	with open(os.path.join(OUT, name), "wb") as f:
		f.write(data)


def png(args, path):
	subprocess.run(["convert"] + args + ["-strip", "-define", "png:exclude-chunks=date,time", path], check=True)


def write_all():
	os.makedirs(OUT, exist_ok=True)
	for n in os.listdir(OUT):
		if n.endswith(".png") and n[:-4].isdigit():
			os.remove(os.path.join(OUT, n))
	for i, im in enumerate(images):
		png(im[3], os.path.join(OUT, "%d.png" % i))
	png(COVER, os.path.join(OUT, "cover.png"))

	frame_bin, frame_offs = blob(ints(f) for f in frames)
	write("resFrame.bin", frame_bin)
	ui_bin, ui_offs = blob(shorts(ui_images(uis[k])) + shorts(sorted(set(uis[k]))) + shorts(uis[k])
		for k in range(max(uis) + 1))
	write("resUI.bin", ui_bin)
	data_bin, data_offs = blob(table_bytes(*tables[t]) for t in range(max(tables) + 1))
	write("resDataSets.bin", data_bin)
	write("resFiles.bin", s16(0))
	for n in os.listdir(OUT):
		if n.startswith("resmap"):
			os.remove(os.path.join(OUT, n))
	for m in range(len(MAPS)):
		write("resmap%d.bin" % m, map_bytes(m))

	rows = [[0], data_offs, [0], [0] * len(images), ui_offs, [0] * len(MAPS), frame_offs]
	b = s32((len(rows) << 24) | (1 << 23)) + b"".join(ints(r) for r in rows)
	b += utf("") + s16(len(TEXTS)) + b"".join(utf(t) for t in TEXTS)
	b += ints([0x00100000 | START[0] << 10, 0x00140000 | START[1] << 10 | START[2] << 2 | START[3]])
	b += ints(AREAS) + s16(0)
	b += s16(len(draws)) + b"".join(s32(a) + s32(c) for a, c in draws)
	b += s16(len(objects))
	for speed, acts in objects:
		b += s32(speed) + struct.pack(">b", len(acts)) + b"".join(shorts(r) for r in acts)
	b += struct.pack(">bhhb", 0, W, H, len(KEYS)) + b"".join(struct.pack(">bb", *k) for k in KEYS)
	b += s16(len(huan)) + b"".join(shorts(g) for g in huan)
	write("res.png", b)


# ---- texts (strGameData) -----------------------------------------------------------------------

def lines(*ls):
	"""A '\\n' list; MainDisp.splitString stops at an empty line, so there must be none."""
	assert all(ls), "empty line in a list"
	return "\n".join(ls)


# strGameData[7]; map m = resmap<m>.bin. Map 0 is the start, 1 the field, 5 the snow map and 19 the rain
# map (the code's weather lists); the others are small plain maps that only fill the ids.
MAPS = ["Misty Village", "Dark Forest", "Bone Cave", "Blood Castle", "Old Mill", "Frost Vale",
	"Ice Lake", "Cold Pass", "White Peak", "Pine Hill", "Grey Moor", "Stone Bridge", "Lake Town",
	"Ruined Abbey", "Deep Well", "Crypt", "Witch Hut", "Tower", "Marsh", "Rain Coast"]
LEVELS = ["0", "1", "8", "15", "10", "2"] + ["10"] * 13 + ["2"]          # [16] recommended level per map, "0" = none
TASKS = [                                                              # [18+t]: title, text, goal (progress is added), reward
	("Task 1", "Task text 1.", "Goal", "Reward"),
	("Task 2", "Task text 2.", "Goal", "Reward"),
	("Night Herbs", "The elder needs three Night Herbs from the village garden.", "Night Herb", "100 gold"),
	("Task 4", "Task text 4.", "Goal", "Reward"),
]
START = (0, 4, 7, 0)   # new game: map, cell x, cell y, direction (0 down, 1 right, 2 up, 3 left)
AREAS = [0]            # nArea: attack/defence boxes (getArea)

HELP = lines(
	"HOW TO PLAY",
	"You are a hunter of the night. Walk the lands, talk to people, take on tasks and fight the creatures that come out after dark.",
	"KEYS",
	"Arrows or 2, 4, 6, 8: walk, or move the cursor in a menu.",
	"5 or the centre key: attack, talk to the person in front of you, confirm.",
	"1, 3, 7, 9 and *: use the skill set on that shortcut.",
	"0: fly, once the story has opened flying.",
	"#: show the mini-map small, large or not at all.",
	"Menu key: open the game menu. Back key: go back or close.",
	"TOUCH",
	"Tap the pad at the lower left to walk, the buttons at the lower right to attack and use skills.",
	"Tap the top right corner to open the game menu.",
	"In lists, tap a row to pick it and drag up or down to scroll.",
	"THE GAME MENU",
	"Status: your level, health, magic and the four stats. Spend status points on STR, AGI, VIT and INT.",
	"STR raises attack. AGI raises hit and dodge. VIT raises health and defence. INT raises magic.",
	"Goods: your bag, by kind. Equip weapons and armour, drink potions, set gems, enchant and refine.",
	"Skills: learn skills and raise their levels with skill points, and put them on the shortcut keys.",
	"Combining: make new goods from materials. Every recipe shows what it needs.",
	"Map: the world and where you are. Tasks: the tasks you have taken and how far along they are.",
	"Pet: your companion. Let it fight or rest, and spend its points.",
	"Titles: the titles you have earned and what the next ones ask for.",
	"System: options, this help, and the way back to the title screen.",
	"FIGHTING",
	"Face a monster and press 5 to strike. Press 5 again at the end of a swing for a combo.",
	"Skills cost magic and need time to recover. A grey shortcut is still recovering.",
	"Beaten monsters leave gold and goods behind. Walk over them to pick them up.",
	"Experience raises your level. Each level gives status points and a skill point.",
	"If your health runs out the game is over and you return to the title screen.",
	"POTIONS",
	"Red potions heal health, blue potions restore magic.",
	"In Options you can let the hero drink a potion by himself when health or magic falls below a level you choose.",
	"SHOPS AND TASKS",
	"Shopkeepers buy and sell goods. Some people give you tasks. Finish a task and talk to them again for the reward.",
	"The arena lets your pet fight for prizes.",
	"SAVING",
	"The game saves by itself from time to time, and at save points.",
	"Choose Load on the title screen to carry on from the last save.",
	"Going back to the title from the System menu also saves the game.",
	"Some places, such as arenas and boss rooms, cannot be saved in.",
	"OPTIONS",
	"Music: turn the music on or off.",
	"Auto Hp and Auto Mp: the level below which a potion is drunk by itself, or close to turn it off.",
	"TIPS",
	"Talk to everyone. People often know where the next road leads.",
	"Keep a few potions in the bag before you leave a village.",
	"Better weapons change the look of your hero.",
	"Gems set in equipment add to its power. Refining makes it stronger still.",
	"Read the recommended level shown while a map loads before you go in.",
	"Good hunting!")

ABOUT = lines(
	"Vampire",
	"An action role-playing game.",
	"Version 1.1",
	"Keys: arrows to move, 5 to act, the back key to return.",
	"The pictures in this version are plain placeholders.",
	"Thank you for playing.")

# strGameData[4]: save and load messages, by line (RMSMg, GameShare)
INFO = lines(
	"Save",
	"Load",
	"Loading the record failed.",           # 2
	"Saving...",
	"The game has been saved.",             # 4
	"Saving failed.",                       # 5
	"Overwrite the record in this slot?",   # 6
	"Loading...",
	"Load this record?",                    # 8
	"A save point. Save the game now?",     # 9
	"This slot is empty.")                  # 10

# strGameData[8]: the word list (Games.StrWords); the code reads the numbered lines, the rest are spare
WORDS = {
	39: "The bag is full",
	40: "You cannot carry more than 99",
	41: "gold ",                              # "Gain " + [41] + amount
	81: "Empty",                              # empty slot label; slot 1 holds it while nothing is saved
	82: "Record 1",                           # slot labels after a save
	83: "Record 2",
	85: "Not enough money",
	86: "Sold. Gold gained: ",                # + amount
	87: "Not enough materials",
	88: "Combining succeeded. ",              # + "Gain" + name + "X1"
	91: "Drop this item?",
	93: "Not enough skill points, you need ",  # + "1"
	94: "This skill is already at its highest level",
	96: "Learn this skill before you set it on a shortcut",
	99: "Level up! Level ",                   # + level + [100]
	100: " reached",
	102: "Equipped: ",                        # + item name
}
WORD_LIST = lines(*[WORDS.get(i, "word %d" % i) for i in range(104)])

TIPS = lines(
	"Press 5 in front of a person to talk.",
	"The # key shows the mini-map.",
	"Set Auto Hp in Options and a potion is drunk for you.",
	"Spend your status points in the Status menu.",
	"Skill points are spent in the Skills menu.",
	"Gems set in a weapon make it stronger.",
	"The game saves itself from time to time.",
	"Monsters drop gold and goods. Walk over them to pick them up.")

ARENA = lines(                                # name|cost|hp|atk|def|spd|miss|crit|skills|reward type|reward id
	"Rat King|100|150|8|3|5|5|5|0|4|200",
	"Grave Wolf|300|400|20|10|8|8|8|0|4|600",
	"Night Bat|800|900|40|20|12|12|12|0|4|1500",
	"Bone Golem|1500|1600|60|35|10|10|10|0|4|3000",
	"Blood Hound|2500|2500|80|45|16|16|16|0|4|5000",
	"Vampire Lord|4000|4000|110|60|20|20|20|0|4|8000")                    # the arena always draws 6 rows

TEXTS = [
	lines("New game", "Load", "Options", "Help", "About", "Quit", "More games"),   # 0 (menu with MoreGame)
	"Menu",                                                                       # 1
	"Studio",                                                                     # 2
	HELP,                                                                         # 3
	INFO,                                                                         # 4
	"Commands",                                                                   # 5
	"Go back to the title screen? The game is saved first.",                     # 6
	lines(*MAPS),                                                                 # 7
	WORD_LIST,                                                                    # 8
	TIPS,                                                                         # 9
	"Map %0 could not be loaded.",                                                # 10
	lines("New game", "Load", "Options", "Help", "About", "Quit"),                # 11 (only the count is used)
	ABOUT,                                                                        # 12
	ARENA,                                                                        # 13
	"Arena",                                                                      # 14
	"Shop",                                                                       # 15
	lines(*LEVELS),                                                               # 16
	lines("STR raises attack", "AGI raises hit and dodge", "VIT raises health and defence",
		"INT raises magic"),                                                      # 17
] + [lines(*t) for t in TASKS]                                                    # 18 + t

# Android key codes -> the game's (keyPressed compares them as signed bytes); arrows 19..22, centre 23
# and back 4 already match
KEYS = [(7 + d, 48 + d) for d in range(10)] + [(82, -6), (18, 35), (17, 42), (66, 23), (67, -8)]


# ---- the UIs ----------------------------------------------------------------------------------

COVER = ["-size", "%dx%d" % (W, H), "xc:#3a0c10", "-fill", "#e8d8b0", "-font", FONT, "-pointsize", "56",
	"-gravity", "north", "-annotate", "+0+24", "Vampire"]

# UI 1: the title's cover (the title draws cover.png; the UI must still load and own an image)
ui(1, [frame(pic("cover", 160, 40, "#3a0c10", text="Vampire", fg="#e8d8b0"))])

# UI 0: intro animation (3 ticks a frame): a bat crosses under a line of text
night = pic("intro", 240, 36, "none", 0, -60, shape="none", text="Night falls...", fg="#e8d8b0", size=22)
bat = draw(image("intro bat", 48, 20, "#6a3a8a", shape="oval"))
ui(0, [frame(night, part(bat, x, 20 - abs(x) // 10)) for x in range(-200, 201, 50)])

# UI 9: the loading animation (4 frames, drawn at the bottom centre)
dot = draw(image("loading dot", 10, 10, "#f0d040", shape="oval"))
ui(9, [frame(*[part(dot, -30 + 20 * i) for i in range(k + 1)]) for k in range(4)])

# UI 2: menu chrome
GOLD, PALE = "#c8a050", "#e8d8a0"


def border(tag, color):
	"""Box border: corners TL, TR, BR, BL, then edges top, left, bottom, right (drawn on the box lines)."""
	c = draw(image(tag + " corner", 16, 16, color))
	h = draw(image(tag + " edge h", 24, 4, color))
	v = draw(image(tag + " edge v", 4, 24, color))
	return frame(part(c), part(c), part(c), part(c), part(h), part(v), part(h), part(v))


menu = [None] * 17
menu[0] = border("box", GOLD)  # box border (nCaseID 0)
menu[1] = frame(tile("tile 1", 24, 24, "#2a2030"))  # spare tiles 1, 2, 6, 7
menu[2] = frame(tile("tile 2", 24, 24, "#203028"))
menu[3] = border("light box", PALE)  # box border (nCaseID 3)
menu[4] = frame(  # icons
	pic("arrow left", 10, 16, "#f0d040", shape="left"),      # 0
	pic("arrow right", 10, 16, "#f0d040", shape="right"),    # 1
	pic("arrow up", 20, 16, "#f0d040", shape="up"),          # 2
	pic("arrow down", 20, 16, "#f0d040", shape="down"),      # 3
	pic("cell", 16, 16, "#807060"),                          # 4 goods cell
	pic("back", 60, 36, "#8a2020", shape="round", text="Back", size=15),   # 5 back icon
	pic("cursor", 40, 40, "#f0d040", shape="frame"),         # 6 selection frame
	pic("shade", 40, 40, "#00000080"),                       # 7 dark underlay
	pic("pointer", 14, 14, "#ffffff", 7, 7, shape="down"))   # 8 pointer
menu[5] = frame(tile("tile bg", 24, 24, "#2a1814"))  # box background tile
menu[6] = frame(tile("tile 6", 24, 24, "#302018"))
menu[7] = frame(tile("tile 7", 24, 24, "#183040"))
menu[8] = frame(tile("tile banner", 24, 30, "#802020"))  # banner tile
menu[9] = frame(pic("name tag", 140, 22, "#203870", 70, 6))  # behind a speaker's name
menu[10] = frame(pic("more", 12, 8, "#ffffff", shape="down"))  # "more text" mark
menu[11] = frame(pic("marker a", 12, 12, "#ff3030", shape="oval"))  # world map: you (blinks 11/12)
menu[12] = frame(pic("marker b", 12, 12, "#ffe040", shape="oval"))
menu[13] = frame(pic("slot cursor a", 150, 56, "#f0d040", shape="frame"))  # save slot cursor (13/14)
menu[14] = frame(pic("slot cursor b", 150, 56, "#f08020", shape="frame"))
menu[15] = frame(pic("volume bar", 60, 12, "#606060"), pic("volume fill", 60, 12, "#40c040"),
	pic("volume off", 60, 12, "#c04040"))  # volume bar, fill, off
menu[16] = frame(pic("divider", 200, 2, GOLD))  # goods details divider
ui(2, menu)

# UI 4: the title buttons (frame 0: buttons 0..5, anchor 6, labels 7..12; frame 7: the music heading)
BUTTONS = [("New game", 0, 20, "#2e8b3a"), ("Load", -200, -20, "#2a5aa8"), ("Options", -200, 50, "#1f8080"),
	("Help", 200, -20, "#c07018"), ("About", 200, 50, "#7040a0"), ("Quit", 0, 135, "#a02828")]
btn = [pic("button " + t, 112, 112, c, x, y, shape="oval") if i == 0 else
	pic("button " + t, 168, 50, c, x, y, shape="round") for i, (t, x, y, c) in enumerate(BUTTONS)]
lab = [pic("label " + t, 150, 30, "none", x, y, shape="none", text=t, size=20) for t, x, y, c in BUTTONS]
title = frame(*(btn + [anchor(0, 135)] + lab))
music = frame(pic("music heading", 160, 30, "none", shape="none", text="Music", size=20))
ui(4, [title] * 7 + [music])

# UI 5 (status screens): tools/gen_menus.py; UI 6 (never loaded): a placeholder
__import__("gen_menus").make(globals())
ui(6, [frame(pic("ui 6", 24, 24, "#505050", text="6"))])


# ---- key words and areas (the last word of an actor's frame; nArea) ----------------------------

def key(df=0xFF, att=0x7FF, freq=1):
	"""A frame's key word (never drawn): defence area df, attack area att (AREAS indexes; 0xFF and
	0x7FF = none) and freq, the frame's duration multiplier."""
	return 0xFF000000 | (freq << 19) | (att << 8) | df


def defence(x1, y1, x2, y2):
	"""A defence box around the object's position; returns its AREAS index."""
	AREAS.append(((x1 + 128) << 24) | ((y1 + 128) << 16) | ((x2 + 128) << 8) | (y2 + 128))
	return len(AREAS) - 1


def attack(*rects):
	"""Attack boxes (x1, y1, x2, y2) around the object's position; returns the AREAS index."""
	at = len(AREAS)
	for x1, y1, x2, y2 in rects:
		AREAS.append((len(rects) << 27) | ((x1 + 512) << 16) | (y1 + 512))
		AREAS.append(((x2 + 512) << 16) | (y2 + 512))
	return at


def ahead(d, near, far, half):
	"""The box in front of direction d (0 down, 1 right, 2 up, 3 left)."""
	return [(-half, near, half, far), (near, -half, far, half), (-half, -far, half, -near),
		(-far, -half, -near, half)][d]


DIRS = [(0, 1), (1, 0), (0, -1), (-1, 0)]


def speed(kind, delay=0, step=0, hw=0, hh=0):
	"""An object's speed word: frame delay, kind, magic step and magic half size."""
	return delay | (kind << 4) | (step << 10) | (hw << 16) | (hh << 24)


# ---- UI 3: the HUD, glyph fonts and icons (uiSTRole) ------------------------------------------
# Frame 0 is drawn whole at the four screen corners, so every part sits where only its own corner
# shows it: top left (+,+) bars and level, bottom left (+,-) pad and potions, bottom right (-,-)
# buttons, top right part 16 (the menu corner).

def font(tag, w, h, color, size):
	"""A glyph frame for drawString: parts 0-9 digits, 10 '%', 11 '/', 12 '+'."""
	return [pic("%s %s" % (tag, c), w, h, "none", shape="none", text=c, fg=color, size=size)
		for c in "0123456789%/+"]


SMALL = font("digit", 11, 16, "#ffffff", 14)
GOLDEN = font("gold digit", 11, 16, "#ffe060", 14)
GREEN = font("green digit", 11, 16, "#80ff80", 14)
RED = font("red digit", 11, 16, "#ff8080", 14)
BIG = font("big digit", 22, 28, "#ffa020", 26)
CRIT = font("crit digit", 22, 28, "#ff3030", 26)
coin = pic("coin", 14, 14, "#f0c020", shape="oval")

ICONS = [("sword", "#c0c0d0"), ("blade", "#e04040"), ("cap", "#a07040"), ("coat", "#806040"),
	("boots", "#604020"), ("shield", "#8080a0"), ("ring", "#f0d040"), ("necklace", "#40d0d0"),
	("hp potion", "#e02020"), ("mp potion", "#2040e0"), ("gem", "#e040e0"), ("scroll", "#f0e0a0"),
	("stone", "#909090"), ("bag", "#c08040"), ("ore", "#707080"), ("herb", "#30c030"),
	("snack", "#f0a060"), ("wings", "#f0f0f0"), ("big hp potion", "#ff6060"), ("big mp potion", "#6080ff"),
	("bone", "#e0e0c0"), ("gold", "#ffd020"), ("dust", "#c0a0ff")]
icon = [pic("icon " + n, 16, 16, c, shape="round" if i != 21 else "oval") for i, (n, c) in enumerate(ICONS)]

SKILLS = ["Blood Bolt", "Shadow Cut", "Whirl", "Rush", "Dark Flame", "Night Burst", "Rose", "Red Lotus",
	"Storm", "Keen Eye", "Iron Skin", "Thick Hide", "Frost", "Fury", "Haste", "Union"]
SKILL_COLORS = ["#c02040", "#404080", "#20a0a0", "#a06020", "#8020c0", "#600010", "#e06080", "#e04000",
	"#2080e0", "#909020", "#607060", "#806050", "#80c0ff", "#ff4040", "#40e040", "#c0c040"]
skill_icon = [pic("skill " + n, 28, 28, c, text=str(i), size=14) for i, (n, c) in enumerate(zip(SKILLS, SKILL_COLORS))]
empty_slot = pic("skill slot", 30, 30, "#a0a0a0", shape="frame")

BAR_X, HP_Y, MP_Y, EXP_Y = 52, 8, 25, 42
PAD = (80, -82)                                   # move pad centre from the bottom left
ATK = (-74, -74)                                  # attack button from the bottom right
SLOTS = [(-168, -34), (-160, -106), (-108, -160), (-36, -168), (-238, -34)]   # keys 1, 3, 7, 9, *
hud = [None] * 17
hud[0] = anchor(BAR_X, HP_Y)                      # bars: top left of the fills (frame 1 parts 0-2)
hud[1] = anchor(BAR_X, MP_Y)
hud[2] = anchor(BAR_X, EXP_Y)
for k, (x, y) in enumerate(SLOTS):                # shortcut slots (64x64 touch boxes)
	hud[3 + k] = pic("slot ring", 52, 52, "#ffffff90", x, y, shape="frame")
hud[8] = pic("map key", 46, 30, "#204060", -110, -326, shape="round", text="#", size=16)    # '#' mini-map
hud[9] = pic("potion slot", 34, 34, "#00000080", 176, -28, shape="round")   # HP potions
hud[10] = pic("potion slot", 34, 34, "#00000080", 218, -28, shape="round")  # MP potions
hud[11] = pic("fly key", 46, 30, "#204060", -170, -326, shape="round", text="0", size=16)   # '0' flight
hud[12] = anchor(*ATK)                            # attack button (drawn from frame 1 parts 18/19)
hud[13] = anchor(6, 16)                           # level digits (drawn 17 px right of it)
hud[14] = pic("pad", 124, 124, "#ffffff40", PAD[0], PAD[1], shape="oval")    # move pad centre
hud[15] = anchor(0, 0)
hud[16] = pic("menu key", 56, 30, "#602020", -36, 24, shape="round", text="Menu", size=13)  # top right
hud += [pic("level badge", 36, 36, "#402010", 23, 18, shape="oval"),
	pic("bar back", 133, 15, "#000000a0", BAR_X + 64, HP_Y + 6),
	pic("bar back", 133, 15, "#000000a0", BAR_X + 64, MP_Y + 6),
	pic("exp back", 165, 15, "#000000a0", BAR_X + 80, EXP_Y + 6),
	pic("pad up", 20, 14, "#ffffff80", PAD[0], PAD[1] - 44, shape="up"),
	pic("pad down", 20, 14, "#ffffff80", PAD[0], PAD[1] + 44, shape="down"),
	pic("pad left", 14, 20, "#ffffff80", PAD[0] - 44, PAD[1], shape="left"),
	pic("pad right", 14, 20, "#ffffff80", PAD[0] + 44, PAD[1], shape="right")]
bars = [None] * 20
bars[0] = pic("hp fill", 129, 13, "#d02020", 64, 6)
bars[1] = pic("mp fill", 129, 13, "#2050e0", 64, 6)
bars[2] = pic("exp fill", 161, 13, "#e0c020", 80, 6)
for k in (3, 4, 5, 6, 7, 16, 17):
	bars[k] = anchor()
for k in range(8, 14):                            # QTE key blink
	bars[k] = pic("qte %d" % k, 40 + 4 * k, 40 + 4 * k, "#ffe040", shape="frame")
bars[14] = pic("boss back", 362, 12, "#000000c0", 179, 4)
bars[15] = pic("boss fill", 358, 8, "#c01010", 179, 4)
bars[18] = pic("attack button", 90, 90, "#a02020c0", shape="oval", text="ATK", size=18)
bars[19] = pic("attack pressed", 90, 90, "#ff6040", shape="oval", text="ATK", size=18)
role = [None] * 22
role[0] = frame(*hud)
role[1] = frame(*bars)
role[2] = frame(pic("name plate", 140, 26, "#203870c0", -76, -28))      # speaker name, right
role[3] = frame(pic("name plate", 140, 26, "#203870c0", 76, -28))       # speaker name, left
role[4] = frame(anchor())
role[5] = frame(pic("soft left", 40, 40, "#f0d040", 20, 20, shape="left"),
	pic("soft right", 40, 40, "#f0d040", 20, 20, shape="right"),
	pic("hand", 16, 16, "#ffffff", shape="left"))
role[6] = frame(*(SMALL + [coin]))
role[7] = frame(*(GOLDEN + [coin]))
role[8] = frame(*(skill_icon + [empty_slot]))
role[9] = frame(*icon)
role[10] = frame(*(skill_icon[:10] + [pic("no mp", 30, 30, "#00000090")]))
role[11] = frame(*BIG)
role[12] = frame(*BIG)
role[13] = frame(*CRIT)
role[14] = frame(*SMALL)
role[15] = frame(pic("map you", 12, 12, "#40a0ff", shape="oval"), pic("map task", 12, 12, "#ffe040", shape="up"))
role[16] = frame(*([pic("pet rest", 30, 30, "#806020", shape="oval", text="Z", size=14),
	pic("pet out", 30, 30, "#f0c020", shape="oval", text="!", size=14)] + [anchor()] * 24))
role[17] = frame(*GREEN)
role[18] = frame(*RED)
role[19] = role[20] = frame(anchor())
role[21] = frame(coin)
role.append(frame(*([anchor()] * 10 + [pic("shop " + t, 120, 28, "#603010", text=t, size=16)   # 22: shop menu words
	for t in ("Buy", "Sell", "Leave")])))
ui(3, role)

# UIs 7 and 8: damage numbers. Frame k of the rise: part i places digit i (its draw entry's width
# is the advance; image 1/2/3 picks glyph frame 11/12/13 of UI 3, any other image frame 7)
assert image_ids["loading dot"] == 3
adv = image("advance", 11, 16, "none", shape="none")
ui(7, [frame(*[part(draw(adv), 11 * i, -20 - 3 * k) for i in range(8)]) for k in range(12)])
ui(8, [frame(*[part(draw(3, w=22, h=28), 22 * i, -24 - 4 * k) for i in range(8)]) for k in range(12)])

# UI 10: the title banner (12 frames, 3 ticks each, drawn at the screen centre)
banner = image("title banner", 300, 44, "#802060", shape="round", text="Title earned", size=22)
ui(10, [frame(part(draw(banner), 0, -30 - max(0, 6 - k) * 8)) for k in range(12)])


# ---- objects (nObjPos / nObjSpeed) -------------------------------------------------------------
# Actors face down, right, up, left in rows r..r+3; a small white mark shows the facing. Row 0
# frame 0 of every actor carries its defence box (read once when it is placed).

eye = draw(image("eye", 6, 6, "#ffffff"))


def look(d, y=-6):
	return part(eye, DIRS[d][0] * 7, y + DIRS[d][1] * 6)


weapon = image("weapon", 8, 24, "#c0c0c0")        # huanImageId group 0: hidden while no weapon is worn
huan.append([weapon, image("weapon blade", 8, 26, "#e04040"), image("weapon gold", 8, 26, "#f0d040")])
HAND = [(10, 2), (6, 6), (-10, 2), (-6, 6)]


def hand(d, lift=0):
	return part(draw(weapon), HAND[d][0], HAND[d][1] - lift)


P_DEF = defence(-10, -8, 10, 8)
body = draw(image("player", 24, 32, "#3060c0", shape="round"))
hurt = draw(image("player hurt", 24, 32, "#c0d8ff", shape="round"))
lying = draw(image("player down", 32, 16, "#203870", shape="round"))
slash = [draw(image("slash v", 26, 12, "#ffffffc0", shape="oval")), draw(image("slash h", 12, 26, "#ffffffc0", shape="oval"))]
shadow = draw(image("shadow", 22, 8, "#00000070", shape="oval"))
aura = {c: draw(image("aura " + c, 40, 44, c + "90", shape="oval")) for c in SKILL_COLORS}
pick = draw(image("pick", 10, 10, "#c0a040", shape="up"))
P_ATT = [attack(ahead(d, 4, 36, 16)) for d in range(4)]


def pframe(d, dy=0, img=body, extra=(), df=P_DEF, att=0x7FF, arm=True, lift=0):
	ps = [part(img, 0, dy)] + list(extra) + [look(d, dy - 6)]
	if arm:
		ps.append(hand(d, lift - dy))
	return frame(*(ps + [key(df, att)]))


def swing(d, stage):
	"""An attack row: wind up, strike (the attack box), follow through."""
	sx, sy = DIRS[d][0] * 20, DIRS[d][1] * 20
	hit = part(slash[d % 2], sx, sy)
	return [pframe(d, lift=6), pframe(d, lift=8), pframe(d, extra=[hit], att=P_ATT[d]),
		pframe(d, extra=[hit]), pframe(d), pframe(d)]


def cast(d, color, n, att=None):
	"""A skill row: n frames with an aura; frames 1.. carry the attack box when att is given."""
	return [pframe(d, extra=[part(aura[color])], att=(att[d] if att and k > 0 else 0x7FF)) for k in range(n)]


P_WIDE = [attack(ahead(d, -16, 48, 28)) for d in range(4)]
prow = [None] * 66
for d in range(4):
	prow[d] = [pframe(d)]                                                 # idle
	prow[4 + d] = [pframe(d, -2), pframe(d), pframe(d, -2), pframe(d)]   # walk
	prow[8 + d] = [pframe(d, img=hurt, arm=False)] * 3                    # hurt
	prow[12 + d] = [pframe(d, img=hurt, arm=False)] * 4                   # heavy hurt
	prow[16 + d] = [pframe(d, img=hurt, arm=False), pframe(d, arm=False)] + [
		frame(part(lying, 0, 8), key(P_DEF))] * 5                         # death (frame 4 ends it)
	for st in range(4):
		prow[20 + 4 * st + d] = swing(d, st)                              # attack and combo 1-3
	prow[36 + d] = [pframe(d, -14, extra=[part(shadow, 0, 12)]), pframe(d, -16, extra=[part(shadow, 0, 12)])]  # fly
	prow[40 + d] = cast(d, SKILL_COLORS[4], 5, P_WIDE)                    # Dark Flame (MOLING)
	prow[44 + d] = cast(d, SKILL_COLORS[3], 5, P_WIDE)                    # Rush (ZHENKONG)
	prow[48 + d] = cast(d, SKILL_COLORS[0], 6)                            # Blood Bolt (XUEQI, bolt on frame 4)
	prow[54 + d] = cast(d, SKILL_COLORS[7], 5, P_WIDE)                    # Red Lotus (HUANGYING)
	prow[62 + d] = [pframe(d, extra=[part(pick, DIRS[d][0] * 14, 6 + DIRS[d][1] * 14 - 6 * (k % 2))])
		for k in range(8)]                                                # gather
prow[52] = cast(0, SKILL_COLORS[8], 6, P_WIDE)                            # Storm (FEIYU)
prow[53] = cast(0, SKILL_COLORS[1], 5, [attack((-40, -40, 40, 40))] * 4)  # Shadow Cut (SHIXUE)
prow[58] = cast(0, SKILL_COLORS[6], 5, [attack((-40, -40, 40, 40))] * 4)  # Rose (MEIGUI)
prow[59] = cast(0, SKILL_COLORS[7], 5, [attack((-48, -48, 48, 48))] * 4)  # (HONGLIAN, player MAGIC)
prow[60] = cast(0, SKILL_COLORS[5], 6)                                    # Night Burst (EMO, burst at the end)
prow[61] = cast(0, SKILL_COLORS[15], 4)                                   # Union (HETI)
PLAYER = obj(speed(1), prow)


def actor(tag, w, h, color, df, shape="round", walk=True, attack_box=None, hurt_color="#ffffff"):
	"""An NPC or monster sheet: idle 0-3, walk 4-7, hurt 8-11, death 12-15, 16-19 idle again,
	attack 20-23 (with attack_box per direction)."""
	b = draw(image(tag, w, h, color, shape=shape))
	hb = draw(image(tag + " hurt", w, h, hurt_color, shape=shape))
	db = draw(image(tag + " down", w + 6, h // 2, color + "80", shape=shape))

	def f(d, img=b, dy=0, extra=(), att=0x7FF):
		return frame(*([part(img, 0, dy)] + list(extra) + [look(d, dy - h // 5), key(df, att)]))
	r = [None] * 24
	for d in range(4):
		r[d] = [f(d)]
		r[4 + d] = [f(d, dy=-2), f(d)] if walk else [f(d)]
		r[8 + d] = [f(d, hb)] * 3
		r[12 + d] = [f(d, hb), frame(part(db, 0, h // 4), key(df)), frame(part(db, 0, h // 4), key(df))]
		r[16 + d] = [f(d)]
		if attack_box:
			hit = part(slash[d % 2], DIRS[d][0] * (w // 2 + 8), DIRS[d][1] * (h // 2 + 8))
			at = attack(ahead(d, *attack_box))
			r[20 + d] = [f(d, dy=-3), f(d, dy=-3), f(d, extra=[hit], att=at), f(d, extra=[hit]), f(d)]
		else:
			r[20 + d] = [f(d)]
	return r


PET = obj(speed(47), actor("pet", 16, 14, "#f0c020", defence(-6, -6, 6, 6), shape="oval"))
ELDER = obj(speed(49), actor("elder", 24, 32, "#30a050", defence(-10, -8, 10, 8)))
CRYSTAL = obj(speed(49), actor("crystal", 20, 30, "#40e0e0", defence(-10, -8, 10, 8), shape="up", walk=False))
SHRINE = obj(speed(49), actor("shrine", 26, 30, "#e8e8f8", defence(-10, -8, 10, 8), shape="round", walk=False))
HERB = obj(speed(49), actor("herb", 22, 16, "#20d040", defence(-10, -6, 10, 6), shape="oval", walk=False))
MERCHANT = obj(speed(49), actor("merchant", 24, 32, "#d08020", defence(-10, -8, 10, 8), walk=False))
WIDOW = obj(speed(49), actor("widow", 24, 32, "#a040c0", defence(-10, -8, 10, 8), walk=False))
TUTOR = obj(speed(49), actor("tutor", 24, 32, "#2060d0", defence(-10, -8, 10, 8), walk=False))
GHOUL = obj(speed(2), actor("ghoul", 26, 28, "#c03030", defence(-10, -9, 10, 9), shape="oval",
	attack_box=(2, 30, 16)))
LORD = obj(speed(3), actor("grave lord", 32, 36, "#8020a0", defence(-12, -10, 12, 10), shape="round",
	attack_box=(2, 36, 20), hurt_color="#ff80ff"))


def effect(kind, rows, delay=0, step=0, half=0):
	return obj(speed(kind, delay, step, half, half), rows)


def burst(tag, color, sizes, dy=0, df=0xFF, att=0x7FF):
	return [frame(part(draw(image("%s %d" % (tag, s), s, s, color, shape="oval")), 0, dy), key(df, att))
		for s in sizes]


# nObjItem[0][0]: the hit spark (4 rows of one length); [0][1]: crit spark, level-up, miss
HIT = effect(50, [burst("spark", c, (10, 16, 22)) for c in ("#ffffff", "#ffff80", "#ffe0a0", "#fff0f0")])
ring = draw(image("level ring", 44, 44, "#40e0ff", shape="frame"))
miss = draw(image("miss", 40, 16, "none", shape="none", text="MISS", fg="#d0d0d0", size=13))
FX = effect(50, [burst("crit", "#ff8020", (14, 24, 34, 40)),
	[frame(part(ring, 0, -4 * k)) for k in range(10)],
	[frame(part(miss, 0, -30 - 3 * k)) for k in range(6)]])
# walls (40) and doors (50) on the building layer: only their defence boxes count (the tiles
# under them are what is drawn)
WALL = obj(speed(40), [[frame(key(defence(-16, -16, 16, 16)))]])
DOOR = obj(speed(50), [[frame(key(defence(-16, -16, 16, 16)))]])
# emotes (52, row = emote - 1, one frame per tick) and task markers (53, row = value)
EMOTE = effect(52, [[frame(part(draw(image("emote " + t, 22, 20, c, shape="round", text=t, fg="#000000", size=14)), 0, -8))] * 30
	for t, c in (("!", "#ffffff"), ("?", "#ffffa0"), ("~", "#ffc0e0"))])
MARKER = effect(53, [[frame(part(draw(image("marker " + t, 14, 18, c, shape="down", text=t, fg="#000000", size=11)), 0, -6 - k % 2))
	for k in range(2)] for t, c in (("!", "#ffe040"), ("?", "#c0c0c0"), ("+", "#40ff40"), ("o", "#40c0ff"), ("x", "#ff4040"))])
# skill effects: 34 the bolt (flies 8 px a tick), 33 Dark Flame, 32 Night Burst (both stay and hit
# from their frames)
BOLT = effect(34, [burst("bolt", SKILL_COLORS[0], (14, 12), df=defence(-7, -7, 7, 7))] * 4, step=8, half=7)
FLAME = effect(33, [burst("flame", SKILL_COLORS[4], (30, 40, 34), df=defence(-8, -8, 8, 8),
	att=attack((-22, -22, 22, 22)))] * 4, delay=2)
NIGHT = effect(32, [burst("night", SKILL_COLORS[5], (50, 70, 90), df=defence(-8, -8, 8, 8),
	att=attack((-44, -44, 44, 44)))] * 4, delay=2)


# ---- trigger words (GameShare.trigger): type << 28 | group << 24 | command << 20 | arguments ----

LOAD, CREATE, DEATH, ON, CMD, YES, NO, SELECT, ENTER = 0, 1, 2, 4, 7, 9, 10, 11, 12


def on(t, cmd, g=0):
	"""Trigger word: command cmd = (number, arguments) run by trigger type t in group g (0 = any)."""
	return ((t << 28) | (g << 24) | (cmd[0] << 20) | cmd[1]) & 0xFFFFFFFF


def say(word, kind=2):             # dialogue: lines of string word
	return 0, (word << 14) | (kind << 10)


def gomap(m):                      # map for the next goto
	return 1, m << 10


def goto(x, y, d):                 # go to cell (x, y) facing d on that map
	return 1, (1 << 18) | (x << 10) | (y << 2) | d


def status(m, item, st):           # script group of item on map m
	return 3, (m << 12) | (item << 5) | st


def misc(sub, p1=0, p2=0, p3=0):   # shop, unlocks, save point (sub 7), titles
	return 4, (sub << 17) | (p1 << 10) | (p2 << 5) | (p3 + 15)


def looks(ident, row, d=0):        # show the owner: actor id, character row, level 1, facing
	return 5, (ident << 14) | (1 << 13) | (row << 2) | d


def give(kind, gid, n):            # kind 0 gold (n x 10), 1 equipment, 2 potion, 3 item
	return 6, (kind << 18) | (gid << 10) | (n + 500)


def scene(sub, ident=0, x=0, y=0):  # scripted walk, waits, screen effects, music
	return 9, (sub << 17) | (ident << 12) | (x << 6) | y


def task(sub, t, v=0, check=0):
	return 10, (sub << 16) | (t << 10) | (v << 2) | check


def ask(s):                        # yes/no question, string s
	return 11, s << 17


def choose(s):                     # multiple choice, string s ("title\noption\n...")
	return 12, s << 14


def gather(count, group):          # gather items whose item column 4 is group (category x 10)
	return 14, (count << 17) | (group << 5)


SHOW = scene(6)                    # player and HUD shown


# ---- tiles (the map's mapItem: draw entry, collision; tile ids from 1) -------------------------

CELL = 32
TILES = {}                         # char -> tile id


def tile_kind(ch, name, color, solid):
	TILES[ch] = len(TILE_ITEMS) + 1
	TILE_ITEMS.append((draw(image("tile " + name, CELL, CELL, color, shape="tile")), 15 if solid else 0))


TILE_ITEMS = []
for ch, name, color, solid in ((".", "grass", "#3a6a2a", 0), ("#", "wall", "#686070", 1), (",", "path", "#8a7048", 0),
		("+", "door", "#a05020", 0), ("~", "water", "#2050a0", 1), ("*", "snow", "#8090a8", 0),
		("=", "fence", "#7a5a30", 0), ("_", "floor", "#705040", 0), ("%", "mud", "#404838", 0)):
	tile_kind(ch, name, color, solid)


# ---- maps ---------------------------------------------------------------------------------------
# Cell: tile | building << 8 | object << 12 | item << 20 (mapInfo offsets 0, 8, 12, 20; layer 4 unused).
# Buildings index nObjItem[0] from 1 (3 = wall, 4 = door); objects index nObjItem[1] from 1 (1 is
# the player); items are the map's trigger lists (1 = the entry script, run on every entry).

OBJ0 = [HIT, FX, WALL, DOOR]
OBJ1 = [PLAYER, PET, EMOTE, MARKER, BOLT, FLAME, NIGHT]
B_WALL, B_DOOR = 3, 4


class Map:
	def __init__(self, mid, rows, actors=()):
		self.mid, self.rows = mid, rows
		self.objs = OBJ1 + list(actors)
		self.items = []                     # (strings, ints)
		self.marks = {}                     # (x, y) -> (tile char, building, object, item)
		self.item([on(ENTER, SHOW)])

	def item(self, ints, strs=()):
		self.items.append((list(strs), list(ints)))
		return len(self.items)

	def put(self, ch, bld=0, actor=None, item=0, tile=None):
		"""Places building bld, actor (an object id) and item on the cell marked ch in rows."""
		xy = [(x, y) for y, r in enumerate(self.rows) for x, c in enumerate(r) if c == ch]
		assert len(xy) == 1, ch
		self.marks[xy[0]] = (tile or ".", bld, self.objs.index(actor) + 1 if actor is not None else 0, item)
		return xy[0]

	def door(self, ch, to, x, y, d):
		"""A door building on cell ch: walking into it goes to map to, cell (x, y), facing d."""
		return self.put(ch, B_DOOR, item=self.item([on(ON, gomap(to)), on(ON, goto(x, y, d))]), tile="+")

	def cells(self):
		out = []
		for y, r in enumerate(self.rows):
			for x, c in enumerate(r):
				t, b, o, i = self.marks.get((x, y), (c, 0, 0, 0))
				if c == "W":
					t, b = "=", B_WALL
				out.append(TILES[t] | (b << 8) | (o << 12) | (i << 20))
		return out


def map_bytes(m):
	mp = MAP_DATA[m]
	objs = [OBJ0, mp.objs]
	fr = sorted({f for ol in objs for o in ol for row in objects[o][1] for f in row})
	dib = sorted({draws[e][0] >> 22 & 1023 for e, c in TILE_ITEMS} | {draws[p >> 20 & 4095][0] >> 22 & 1023
		for f in fr for p in frames[f] if (p >> 24) & 255 != 255})
	b = utf(MAPS[m]) + shorts(dib) + shorts(fr) + s16(0) + s16(0)
	b += bytes([0, 0, 8, 12, 20, 28, CELL, 0, CELL, 0, CELL, CELL])
	b += b"".join(s32(v) for v in (0xFF, 0x0F, 0xFF, 0xFF, 0))
	b += s16(len(TILE_ITEMS)) + b"".join(s16(e) + s16(c) for e, c in TILE_ITEMS)
	b += shorts(OBJ0) + shorts(mp.objs) + s16(len(mp.items))
	for strs, ints_ in mp.items:
		b += s16(len(strs)) + b"".join(utf(t) for t in strs) + ints(ints_)
	w, h = len(mp.rows[0]), len(mp.rows)
	assert all(len(r) == w for r in mp.rows)
	b += bytes([w, h]) + b"".join(s32(v) for v in mp.cells())
	return b


# Map 0, the village (start). P start, E elder, S save crystal, F flight shrine, h/g herbs (h inside
# the walled garden, reached only by flying), C the cut-scene spot, D the door east.
village = Map(0, [
	"########################",
	"#......................#",
	"#......................#",
	"#..E.........#####.....#",
	"#............#.h.#..S..#",
	"#########....#...#.....#",
	"#............#####.....#",
	"#...P..................D",
	"#...........K.Q.U......#",
	"#....C.................#",
	"#........~~~~.....g....#",
	"#..F.....~~~~..........#",
	"#......................#",
	"#......................#",
	"########################"], [ELDER, CRYSTAL, SHRINE, HERB, MERCHANT, WIDOW, TUTOR])
assert village.put("P") == START[1:3]
# The elder (item 2): lines; once (group 1) a yes/no question whose Yes gives 5000 gold and moves
# him to group 2; then a choice of three topics (SELECT groups 1-3).
elder = village.item([on(CREATE, looks(2, 3)), on(CMD, say(0)), on(CMD, ask(1), 1), on(YES, give(0, 0, 500), 1),
	on(YES, status(0, 2, 2), 1), on(YES, say(2), 1), on(NO, say(3), 1), on(CMD, choose(4)),
	on(SELECT, say(5), 1), on(SELECT, say(6), 2), on(SELECT, say(7), 3)], [
	"^Elder:Welcome to Misty Village, hunter.\n^Elder:The creatures of the night walk the forest east of here.",
	"Will you take some gold for the road?",
	"^Elder:Spend it well.",
	"^Elder:As you wish.",
	"Ask the elder about\nThe forest\nThe snow\nFlying",
	"^Elder:Ghouls roam the forest. Strike with 5 or use your skills.",
	"^Elder:Past the forest lies Frost Vale, always under snow.",
	"^Elder:The old shrine by the pond teaches the night flight."])
assert elder == 2
village.put("E", actor=ELDER, item=elder)
village.items[0][1].append(on(ENTER, task(0, elder, 0)))   # entering, a task marker over the elder
# The cut-scene spot (item 3, once): it goes to group 2 (nothing) first, so that the walk below
# does not start it again when it crosses the spot; the running script keeps its group 1. Then fade
# out, music 5, fade in, shake, pan to the elder, his emote, a pause, the player's walk to him, his line.
cut = village.item([on(ON, status(0, 3, 2), 1), on(ON, scene(5, 2, 1), 1), on(ON, scene(7, 0, 5, 0), 1),
	on(ON, scene(5, 2, 0), 1), on(ON, scene(5, 0, 16, 0), 1), on(ON, scene(5, 5, 3, 3), 1),
	on(ON, task(5, elder, 1), 1), on(ON, scene(5, 3, 2), 1), on(ON, scene(0, 1, 4, 3), 1), on(ON, scene(1, 1), 1),
	on(ON, say(0), 1)], ["^Elder:Ah, the hunter at last. Come, we must talk."])
assert cut == 3
village.put("C", item=cut, tile=",")
# The crystal heals and offers to save; the shrine opens flight; the herbs give a Night Herb once.
village.put("S", actor=CRYSTAL, item=village.item([on(CREATE, looks(3, 5)), on(CMD, say(0)), on(CMD, misc(7))],
	["^Crystal:A cold light washes over you."]))
village.put("F", actor=SHRINE, item=village.item([on(CREATE, looks(4, 6)), on(CMD, say(0)), on(CMD, misc(2, 10))],
	["^Shrine:The night wind answers you.\n^Shrine:Press 0 to take off, and 0 again to land."]))
for ch, ident in (("g", 5), ("h", 6)):
	k = len(village.items) + 1
	village.put(ch, actor=HERB, item=village.item([on(CREATE, looks(ident, 7), 1), on(CMD, gather(1, 20), 1),
		on(CMD, status(0, k, 2), 1)]))
village.door("D", 1, 2, 8, 1)
# Row 8: K the merchant (a choice of buy list, buy/sell menu or pet arena: CMD_SET_SHOPSMS sub 1,
# area 0, mode + 1), Q the widow's herb task, U the tutor (a choice of seven guides).
village.put("K", actor=MERCHANT, item=village.item([on(CREATE, looks(7, 8)), on(CMD, say(0)), on(CMD, choose(1)),
	on(SELECT, misc(1, 0, 0), 1), on(SELECT, misc(1, 0, 1), 2), on(SELECT, misc(1, 0, 6), 3)],
	["^Merchant:Goods for the night, hunter.", "The merchant offers\nBuy\nBuy or sell\nPet arena"]))
k = len(village.items) + 1
village.put("Q", actor=WIDOW, item=village.item([on(CREATE, looks(8, 9)), on(CMD, say(0), 1), on(CMD, task(1, 2, 1), 1),
	on(CMD, status(0, k, 2), 1), on(CMD, task(4, 2, 1, 3), 2), on(YES, give(3, 1, -3), 2), on(YES, give(0, 0, 10), 2),
	on(YES, task(1, 2, 3), 2), on(YES, say(1), 2), on(YES, status(0, k, 3), 2), on(NO, say(2), 2), on(CMD, say(3), 3)],
	["^Widow:Night Herbs grow in the village, but my old legs will not take me there.",
	"^Widow:Thank you, hunter! Take this gold.", "^Widow:Bring me 3 Night Herbs.", "^Widow:The herbs smell of the moon."]))
village.put("U", actor=TUTOR, item=village.item([on(CREATE, looks(9, 10)), on(CMD, choose(0)), on(SELECT, misc(2, 6), 1),
	on(SELECT, give(1, 0, 1), 2), on(SELECT, misc(2, 7), 2), on(SELECT, give(2, 44, 1), 3), on(SELECT, misc(2, 8), 3),
	on(SELECT, give(2, 10, 1), 4), on(SELECT, misc(2, 5), 4), on(SELECT, misc(2, 9), 5), on(SELECT, misc(2, 4), 6),
	on(SELECT, misc(2, 11), 7), on(SELECT, misc(2, 14), 7)],
	["The tutor teaches\nSkills\nGoods\nEnchant\nRefine\nStatus\nCombining\nPet"]))

# Map 1, the forest (field): a/b/c ghouls, L the grave lord (boss bar), W a fence of wall
# buildings; doors V west (village), N north (snow) and R south (rain).
forest = Map(1, [
	"###N########################",
	"#..........................#",
	"#...................%%.....#",
	"#....WWWW...........%%.....#",
	"#..........................#",
	"#.......a.......b..........#",
	"#..........................#",
	"#..........................#",
	"V..........................#",
	"#.............L............#",
	"#..........................#",
	"#....~~~......c............#",
	"#....~~~...................#",
	"#..........................#",
	"#..........................#",
	"###R########################"], [GHOUL, LORD])
for i, ch in enumerate("abc"):
	forest.put(ch, actor=GHOUL, item=forest.item([on(CREATE, looks(10 + i, 2)), on(DEATH, give(0, 0, 10))]))
forest.put("L", actor=LORD, item=forest.item([on(CREATE, looks(13, 4)), on(DEATH, give(0, 0, 50))]))
forest.door("V", 0, 21, 7, 3)
forest.door("N", 5, 2, 6, 1)
forest.door("R", 19, 2, 6, 1)


def plain(m, floor, back=None):
	"""A 22x13 map of one floor, with a door west back to the forest when back = (x, y, facing)."""
	mp = Map(m, ["#" * 22] + ["#" + floor * 20 + "#"] * 11 + ["#" * 22])
	if back:
		mp.rows[6] = "D" + mp.rows[6][1:]
		mp.door("D", 1, *back)
	return mp


MAP_DATA = {0: village, 1: forest, 5: plain(5, "*", (3, 2, 0)), 19: plain(19, "%", (3, 13, 2))}
for m in range(len(MAPS)):
	MAP_DATA.setdefault(m, plain(m, "."))


# ---- tables (resDataSets.bin, ids 0..8) --------------------------------------------------------

def cols(*spec):
	"""Column list from 'label:s' / 'label' (int) names."""
	return [(c[:-2], "s") if c.endswith(":s") else (c, "i") for c in spec]


def row(n, values, texts=()):
	"""A row of n columns, 0 where not given: values {col: value}, texts {col: string}."""
	r = [0] * n
	for c, v in dict(values).items():
		r[c] = v
	for c, v in dict(texts).items():
		r[c] = v
	return r


# 0 skills: name, action (9..18 = skill actions), col 2, MP, cooldown s, 5, neighbours, description,
# col 8, max level, prerequisites
SKILL_ACT = [9, 11, 13, 15, 10, 17, 12, 16, 14, 0, 0, 0, 0, 0, 0, 18]
SKILL_DESC = ["A bolt of blood flies ahead", "A cut in the shadows around you", "Spin and strike",
	"Rush forward", "Dark flames in front of you", "Night bursts around you", "Petals of blood",
	"A lotus of fire", "A whirling storm", "More critical hits", "Less damage taken", "More health",
	"More freezing", "Harder criticals", "Shorter cooldowns", "Fight as one with the pet"]


def grid(i):
	x, y = i % 4, i // 4
	return "%d/%d/%d/%d" % (min(i + 4, 15) if y < 3 else i, i + 1 if x < 3 else i, i - 4 if y else i, i - 1 if x else i)


table(0, cols("Name:s", "Action", "Power", "MP", "Cooldown", "Unused", "Next:s", "Info:s", "Extra", "Max", "Needs:s"),
	[row(11, {1: SKILL_ACT[i], 2: 10, 3: 5 + 2 * (i % 5) if SKILL_ACT[i] else 0, 4: 2 + i % 3, 8: 0, 9: 5},
		{0: SKILLS[i], 6: grid(i), 7: SKILL_DESC[i], 10: "-1" if i not in (8, 15) else "4/1"}) for i in range(16)])

# 1 characters: 0 player, 1 pet, 2 ghoul, 3 elder, 4 grave lord, 5 crystal, 6 shrine, 7 herb, 8 merchant,
# 9 widow, 10 tutor.
# Columns: 0 name, 1 type digits (aggression x100, bar type x10, ranged kind), 2 HP, 3 MP (monsters:
# gold), 4 STR, 5 AGI, 6 CON, 7 INT, 8/9 attack, 10 defence, 11 sight, 12 ticks a frame, 13 speed,
# 14-21 player's worn equipment (or monster drops: kind, id, chance x4), 26 experience, 27 crit %,
# 28 attacks "ids%ranges%speeds%chances%weights", 29 skills "ids%levels"
CHAR = cols("Name:s", *["C%d" % c for c in range(1, 28)], "Attacks:s", "Skills:s")
table(1, CHAR, [
	row(30, {2: 120, 3: 60, 4: 8, 5: 10, 6: 5, 7: 5, 8: 4, 10: 2, 11: 5, 12: 2, 13: 4, 27: 5},
		{0: "Hunter", 28: "", 29: "0/1/4/5%1/1/1/1"}),
	row(30, {2: 80, 3: 30, 4: 5, 5: 5, 6: 5, 7: 5, 8: 6, 9: 10, 10: 2, 11: 6, 12: 2, 13: 5},
		{0: "Bat Pup", 28: "", 29: ""}),
	row(30, {1: 221, 2: 60, 3: 1500, 8: 22, 9: 30, 10: 2, 11: 5, 12: 3, 13: 2,
		14: 3, 15: 0, 16: 100, 17: 2, 18: 2, 19: 30, 20: 1, 21: 2, 22: 10, 23: 9, 26: 100},
		{0: "Ghoul", 28: "0%1%0%100%10", 29: ""}),
	row(30, {2: 100, 3: 10, 12: 4, 13: 2}, {0: "Elder", 28: "", 29: ""}),
	row(30, {1: 230, 2: 300, 3: 3000, 8: 40, 9: 50, 10: 6, 11: 6, 12: 3, 13: 2,
		14: 1, 15: 1, 16: 50, 17: 3, 18: 1, 19: 60, 20: 9, 23: 9, 26: 300},
		{0: "Grave Lord", 28: "1%1%0%100%10", 29: ""}),
	row(30, {2: 100, 3: 10, 12: 4, 13: 2}, {0: "Save Crystal", 28: "", 29: ""}),
	row(30, {2: 100, 3: 10, 12: 4, 13: 2}, {0: "Wing Shrine", 28: "", 29: ""}),
	row(30, {2: 10, 3: 10, 12: 4, 13: 2}, {0: "Night Herb", 28: "", 29: ""}),
	row(30, {2: 100, 3: 10, 12: 4, 13: 2}, {0: "Merchant", 28: "", 29: ""}),
	row(30, {2: 100, 3: 10, 12: 4, 13: 2}, {0: "Widow", 28: "", 29: ""}),
	row(30, {2: 100, 3: 10, 12: 4, 13: 2}, {0: "Tutor", 28: "", 29: ""})])

# 2 attacks: "kind%cooldown%row%row mode%damage tenths%always hits%no flinch%effect%magic%magic id%
# magic target%..." (kind 1 = plain attack on rows 20+direction)
table(2, cols("Attack:s"), [["1%12%20%4%10%0%0%0%0%0%0%0%0%0"], ["1%16%20%4%15%0%1%0%0%0%0%0%0%0"]])

# 3 equipment: 0 name/description/excellent, 1 slot kind 1..8, 2 stat bits (values from col 3),
# 6 attack, 7 defence, 8 effect bits (values from col 9), 11 price, 12 shops, 13 quality, 14 icon,
# 15 weapon look (huan group 0), 16-19 set, 21 holes. Column 17 is stored first so that the code's
# reads of row -1 (empty slots) give set 0.
EQUIP = [("Iron Sword/A plain hunter's sword/Keen edge", 1, {2: 4, 3: 3, 6: 20, 8: 1, 9: 5, 11: 100, 12: 1, 13: 2, 14: 0, 15: 0, 21: 2}),
	("Blood Blade/A blade that drinks the night/Thirsting edge", 1, {6: 40, 8: 1, 9: 10, 11: 800, 12: 1, 13: 3, 14: 1, 15: 1, 21: 1}),
	("Leather Cap/A soft cap/Tough cap", 2, {7: 5, 11: 50, 12: 1, 13: 1, 14: 2, 21: 1}),
	("Hunter Coat/A long dark coat/Dark coat", 3, {7: 8, 11: 120, 12: 1, 13: 1, 14: 3, 21: 1}),
	("Swift Boots/Light boots/Winged boots", 4, {2: 8, 3: 4, 7: 2, 11: 90, 12: 1, 13: 2, 14: 4}),
	("Oak Shield/A round shield/Iron shield", 5, {7: 6, 11: 80, 12: 1, 13: 1, 14: 5}),
	("Bone Ring/A ring of bone/Old ring", 6, {8: 1, 9: 3, 11: 150, 12: 1, 13: 2, 14: 6}),
	("Fang Necklace/A wolf fang/Night fang", 7, {2: 4, 3: 2, 11: 150, 12: 1, 13: 2, 14: 7}),
	("Bat Wings/Small leather wings/Night wings", 8, {2: 8, 3: 3, 11: 300, 12: 1, 13: 3, 14: 17})]
table(3, cols("Name:s", *["E%d" % c for c in range(1, 22)]),
	[row(22, {**v, 1: k}, {0: n}) for n, k, v in EQUIP], first=(17,))

# 4 recipes: 0 product kind (1 equipment, 2 item, 3 potion), 1 product id, 2 view, 3-11 materials
# (kind, id, count) x3
table(4, cols(*["R%d" % c for c in range(12)]), [
	row(12, {0: 1, 1: 1, 2: 1, 3: 1, 4: 0, 5: 1, 6: 2, 7: 0, 8: 2}),
	row(12, {0: 3, 1: 1, 2: 1, 3: 3, 4: 0, 5: 2}),
	row(12, {0: 2, 1: 2, 2: 1, 3: 2, 4: 1, 5: 3})])

# 5 items: 0 name/description, 1 own row, 2 kind (16 material), 3 price, 4 group (category x 10),
# 5 shops, 6 icon
table(5, cols("Name:s", "Row", "Kind", "Price", "Group", "Shops", "Icon"), [
	row(7, {1: 0, 2: 16, 3: 8, 4: 10, 5: 1, 6: 14}, {0: "Iron Ore/A lump of ore"}),
	row(7, {1: 1, 2: 16, 3: 12, 4: 20, 5: 1, 6: 15}, {0: "Night Herb/A herb that opens at night"}),
	row(7, {1: 2, 2: 16, 3: 20, 4: 11, 5: 1, 6: 22}, {0: "Bone Dust/Ground bone"})])

# 6 potions and other goods: 0 name/description, 1 kind (9 HP, 10 MP, 11 gem, 12 enchant scroll,
# 13 refine stone, 14 bag), 2.. per kind, 11 price, 12 shops, 13 quality, 14 icon. Rows 0-3 HP,
# 4-7 MP (auto-potion), 8-9 gems (value = row - 7), 44 the enchant scroll (value = row - 43).
POT = [("Red Potion/Restores 50 health", 9, {3: 5, 11: 20, 12: 1, 13: 1, 14: 8}),
	("Red Flask/Restores 100 health", 9, {3: 10, 11: 40, 12: 1, 13: 1, 14: 8}),
	("Red Jar/Restores 200 health", 9, {3: 20, 11: 80, 13: 2, 14: 18}),
	("Red Elixir/Restores 400 health", 9, {3: 40, 11: 160, 13: 3, 14: 18}),
	("Blue Potion/Restores 30 magic", 10, {3: 3, 11: 20, 12: 1, 13: 1, 14: 9}),
	("Blue Flask/Restores 60 magic", 10, {3: 6, 11: 40, 12: 1, 13: 1, 14: 9}),
	("Blue Jar/Restores 120 magic", 10, {3: 12, 11: 80, 13: 2, 14: 19}),
	("Blue Elixir/Restores 240 magic", 10, {3: 24, 11: 160, 13: 3, 14: 19}),
	("Blood Ruby/Strength +2 in a socket", 11, {2: 1, 3: 2, 11: 200, 12: 1, 13: 2, 14: 10}),
	("Moon Pearl/Agility +2 in a socket", 11, {2: 2, 4: 2, 11: 200, 12: 1, 13: 2, 14: 10}),
	("Refine Stone/Raises an item's refine level", 13, {2: 1, 11: 150, 12: 1, 13: 2, 14: 12}),
	("Lucky Bag/Holds a surprise", 14, {2: 3, 3: 0, 4: 100, 5: 4, 6: 50, 7: 100, 11: 100, 12: 1, 13: 2, 14: 13})]
POT += [("Dust Vial/Nothing but dust", 13, {2: 0, 11: 1, 13: 1, 14: 12})] * (44 - len(POT))
POT += [("Night Scroll/Enchants the weapon: damage, crits and dodging", 12, {2: 1, 4: 10, 6: 5, 9: 3, 11: 300, 12: 1, 13: 3, 14: 11})]
table(6, cols("Name:s", *["P%d" % c for c in range(1, 15)]), [row(15, {**v, 1: k}, {0: n}) for n, k, v in POT])

# 7 tasks: task id, kind (1 = bring items), target item, count
table(7, cols("Task", "Kind", "Target", "Count"), [[2, 1, 1, 3]])

# 8 pet goods: 0 name/description, 1 kind 15, 2 price, 3 shops, 4 quality, 6-9 stats, 10 icon
table(8, cols("Name:s", *["Q%d" % c for c in range(1, 11)]),
	[row(11, {1: 15, 2: 500, 3: 1, 4: 2, 6: 2, 10: 16}, {0: "Pet Snack/Strength +2 for the pet"})])


if __name__ == "__main__":
	write_all()
	print("%d images, %d draw entries, %d frames, %d UIs, %d objects, %d areas" % (
		len(images), len(draws), len(frames), len(uis), len(objects), len(AREAS)))
