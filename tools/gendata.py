#!/usr/bin/env python3
"""Writes the game's data files into src/main/assets/: the index res.png (not a picture), resUI.bin,
resFrame.bin, resDataSets.bin, resFiles.bin, the placeholder images N.png and cover.png.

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
	"""A placeholder picture: one solid shape (rect, round, oval, frame, left/right/up/down arrow,
	or none) with an optional centred word. Returns its image id; a known name returns its id."""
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


def table(tid, cols, rows):
	"""Table tid: cols = [(label, 's'|'i')]; every row lists its values in column order."""
	tables[tid] = (cols, rows)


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


def table_bytes(cols, rows):
	si = [c for c in cols if c[1] == "s"]
	ii = [c for c in cols if c[1] == "i"]
	fmt = [(si.index(c) << 8) if c[1] == "s" else (0x20000001 | (ii.index(c) << 8)) for c in cols]
	b = s16(len(cols)) + s16(len(rows)) + b"".join(utf(c[0]) for c in cols)
	b += b"".join(s32(f) for f in fmt) + s16(len(si)) + s16(len(ii))
	for r in rows:
		b += b"".join(utf(v) for c, v in zip(cols, r) if c[1] == "s")
		b += b"".join(s32(v) for c, v in zip(cols, r) if c[1] == "i")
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


MAPS = ["Misty Village", "Dark Forest", "Bone Cave", "Blood Castle"]   # strGameData[7]; map m = resmap<m>.bin
LEVELS = ["0", "3", "8", "15"]                                         # [16] recommended level per map, "0" = none
TASKS = [                                                              # [18+t]: title, text, goal (progress is added), reward
	("Task 1", "Task text 1.", "Goal", "Reward"),
	("Task 2", "Task text 2.", "Goal", "Reward"),
	("Task 3", "Task text 3.", "Goal", "Reward"),
	("Task 4", "Task text 4.", "Goal", "Reward"),
]
START = (0, 5, 5, 0)   # new game: map, cell x, cell y, direction (0 down, 1 right, 2 up, 3 left)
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
	"Night Bat|800|900|40|20|12|12|12|0|4|1500")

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

# UIs the field loads (3 glyphs, 5 status screens, 7/8 number layouts, 10 title banner) and 6 (never
# loaded): placeholders until the field data fills them
for k in (3, 5, 6, 7, 8, 10):
	ui(k, [frame(pic("ui %d" % k, 24, 24, "#505050", text=str(k)))])


# ---- the player object, the weapon layer -------------------------------------------------------

body = pic("player", 24, 32, "#3060c0", shape="round")
weapon = image("weapon", 8, 24, "#c0c0c0")       # huanImageId group 0: hidden while no weapon is worn
huan.append([weapon])
stand = frame(body, part(draw(weapon), 12, 0))
PLAYER = obj(0x10, [[stand] for r in range(36)])   # rows 0..35: stand, walk, hurt, death, attacks (issue 6)


# ---- tables (resDataSets.bin, ids 0..8) --------------------------------------------------------

for t in range(9):
	table(t, [("Name", "s")], [])


if __name__ == "__main__":
	write_all()
	print("%d images, %d draw entries, %d frames, %d UIs, %d objects" % (
		len(images), len(draws), len(frames), len(uis), len(objects)))
