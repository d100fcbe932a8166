# Stand-in for the fax server and its command-line client tools FaxList, FaxControl, FaxSubmit and
# faxprint (the files beside this one call it; FaxList.exe and FaxControl.exe link to two of them).
# The tools read backslashes in their arguments as slashes. The server is the folder $FAXSERVER (default
# work/faxserver), with one folder per server address (-S) and account (-U):
#   <server>/<account>/inbox/        received faxes: a .tif file dropped here is a received fax
#   <server>/<account>/sent/<jobid>/  a sent job: the submitted file and "job" (guid, number, time, state)
#   <printer>/                        the images that faxprint printed
# A path that a tool writes for the bean to read is Windows-style: the file name follows the last
# backslash, and the file is kept under that very name, so the path opens here as written.
import os
import shutil
import struct
import sys
import time

ROOT = os.environ.get("FAXSERVER", "work/faxserver")


def options(argv):
	"""-X value ... pairs; a flag with no value (an empty password) gets an empty list."""
	opts, key = {}, None
	for arg in argv:
		if len(arg) == 2 and arg[0] == "-" and arg[1].isalpha():
			key = arg[1]
			opts[key] = []
		else:
			opts[key].append(arg)
	return opts


def value(opts, key):
	return " ".join(opts.get(key, []))


def account(opts, *folder):
	path = os.path.join(ROOT, value(opts, "S"), value(opts, "U"), *folder)
	os.makedirs(path, exist_ok=True)
	return path


def write(path, lines):
	with open(path + ".tmp", "w") as f:
		f.write("".join(line + "\r\n" for line in lines))
	os.replace(path + ".tmp", path)


def windows_path(folder, name):
	return os.path.join(folder, "\\" + name)


def claim(folder, make):
	"""The next free number in folder, taken by make(number), which fails while that name exists."""
	number = len(os.listdir(folder))
	while True:
		number += 1
		try:
			make(number)
			return number
		except FileExistsError:
			pass


def stamp(seconds):
	return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(seconds))


def pages(path):
	"""The pages of a TIFF file: its image directories."""
	with open(path, "rb") as f:
		data = f.read()
	order = {b"II": "<", b"MM": ">"}.get(data[:2])
	count, offset = 0, struct.unpack(order + "I", data[4:8])[0] if order and len(data) >= 8 else 0
	while 0 < offset and offset + 6 <= len(data):
		count += 1
		entries = struct.unpack(order + "H", data[offset:offset + 2])[0]
		offset += 2 + 12 * entries
		offset = struct.unpack(order + "I", data[offset:offset + 4])[0] if offset + 4 <= len(data) else 0
	return count


def jobs(opts):
	sent = account(opts, "sent")
	for job in sorted(os.listdir(sent), key=int):
		if os.path.exists(os.path.join(sent, job, "job")):
			with open(os.path.join(sent, job, "job")) as f:
				yield [job] + f.read().rstrip("\r\n").split("\t")


def fax_list(opts):
	"""FaxList -S server -U user -P password -O folder -D SENT|INBOX: writes folder/FaxList.ok"""
	lines = []
	if value(opts, "D") == "SENT":
		for job, guid, number, sendtime, state in jobs(opts):
			cols = [""] * 30
			cols[0], cols[12], cols[17], cols[25], cols[27], cols[28] = job, guid, state, value(opts, "U"), number, sendtime
			cols[29] = "Sent" if state == "D" else "Failed: no number to call"
			lines.append("\t".join(cols))
	else:
		inbox = account(opts, "inbox")
		for name in sorted(os.listdir(inbox)):
			if name.lower().endswith(".tif"):
				path = os.path.join(inbox, name)
				cols = [""] * 11
				cols[0], cols[5], cols[7], cols[9] = name, value(opts, "U"), str(pages(path)), stamp(os.path.getmtime(path))
				lines.append("\t".join(cols))
	write(os.path.join(value(opts, "O"), "FaxList.ok"), lines)


def fax_control(opts):
	"""FaxControl ... -O folder -C EXTRACT, with -D dest -R name for a received fax, or -J id id ... for sent jobs"""
	folder = value(opts, "O")
	if "R" in opts:
		name, dest = value(opts, "R"), value(opts, "D")
		shutil.copy(os.path.join(account(opts, "inbox"), name), os.path.join(dest, name))
		write(os.path.join(folder, "FaxControl.ok"), [name + ":" + dest])
	else:
		lines = []
		for job in opts["J"]:
			sent = os.path.join(account(opts, "sent"), job)
			name = [n for n in os.listdir(sent) if n != "job"][0]
			path = windows_path(folder, job + "_" + name)
			shutil.copy(os.path.join(sent, name), path)
			lines.append(job + ":" + path)
		write(os.path.join(folder, "FaxControl.ok"), lines)


def fax_submit(opts):
	"""FaxSubmit -S server -U user -P password [-O folder] -T file [-M guid] -R name@number: a sent job"""
	sent = account(opts, "sent")
	job = str(claim(sent, lambda n: os.mkdir(os.path.join(sent, str(n)))))
	shutil.copy(value(opts, "T"), os.path.join(sent, job))
	number = value(opts, "R").split("@", 1)[-1]
	state = "D" if any(c.isdigit() for c in number) else "F"
	write(os.path.join(sent, job, "job"), ["\t".join([value(opts, "M"), number, stamp(time.time()), state])])


def fax_print(opts):
	"""faxprint -O folder -L printer -A file file ...: one image made from the files, its path in folder/FaxPrint.ok"""
	folder, files = value(opts, "O"), opts["A"]
	missing = [f for f in files if not os.path.isfile(f)]
	if missing:
		write(os.path.join(folder, "FaxPrint.err"), ["File not found: " + ", ".join(missing)])
		return
	printer = os.path.join(ROOT, value(opts, "L"))
	os.makedirs(printer, exist_ok=True)
	image = lambda n: windows_path(printer, "%d.tif" % n)
	path = image(claim(printer, lambda n: open(image(n), "xb").close()))
	with open(path, "wb") as out:
		for f in files:
			with open(f, "rb") as part:
				out.write(part.read())
	write(os.path.join(folder, "FaxPrint.ok"), [path])


def main(tool):
	args = [arg.replace("\\", "/") for arg in sys.argv[1:]]
	{"FaxList": fax_list, "FaxControl": fax_control, "FaxSubmit": fax_submit, "faxprint": fax_print}[tool](options(args))
